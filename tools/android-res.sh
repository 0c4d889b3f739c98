#!/usr/bin/env bash
# Android resources for a plain-Maven build (aapt v1, no Android SDK, no Gradle).
#
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the
# AARs to target/aar/main (compile scope) and target/aar/test (test scope). It
#  1. unpacks every AAR to target/aar-unpacked/<name>/ and unzips its classes.jar (and libs/*.jar)
#     into target/classes (main) or target/test-classes (test), which puts them on javac's and
#     surefire's class path (Maven itself never puts an AAR on a class path);
#  2. runs aapt v1: src/main/res first (wins), then the library stand-ins' stubs/android/res,
#     then every library res/, against the Debian
#     framework-res.apk, giving target/resources.ap_ and R.java for the app package and for
#     every library package except those in $3 (hand-kept R classes);
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources.
#
# Usage: android-res.sh <basedir> <app-package> [colon-separated R packages NOT to generate]
set -euo pipefail
B=$1; APP_PKG=$2; SKIP=":${3:-}:"
cd "$B"
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: need aapt and $FW: apt-get install -y aapt android-framework-res" >&2; exit 1
fi

rm -rf "$T/aar-unpacked" "$T/generated-sources/aapt"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"

RES_ARGS=(-S src/main/res)
[ -d stubs/android/res ] && RES_ARGS+=(-S stubs/android/res)
PKGS=()
unpack() { # $1 = dir of .aar files, $2 = where their classes go, $3 = main|test
  shopt -s nullglob
  local f n d j p
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar); d="$T/aar-unpacked/$n"
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done
    if [ "$3" = main ] && [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
      RES_ARGS+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      case "$SKIP" in *":$p:"*) ;; *) PKGS+=("$p");; esac
    fi
  done
}
unpack "$T/aar/main" "$T/classes" main
unpack "$T/aar/test" "$T/test-classes" test


ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}


ABS=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_resource_apk=$ABS/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: $(( ${#RES_ARGS[@]} / 2 )) res dirs; R for $APP_PKG${EXTRA:+:$EXTRA}"
