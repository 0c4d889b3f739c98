// Stand-in (stubs/) for ChipCloudConfig of the ChipCloud library (fisk.chipcloud), which no registry serves here.
package fisk.chipcloud;

import android.graphics.Typeface;

/**
 * Stand-in for ChipCloudConfig of the ChipCloud library (not served by any registry here): the
 * select mode, colours, padding and typeface of the chips, set fluently.
 */
public class ChipCloudConfig {
    ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.mandatory;
    int checkedChipColor, checkedTextColor, uncheckedChipColor, uncheckedTextColor;
    boolean useInsetPadding;
    Typeface typeface;

    public ChipCloudConfig selectMode(ChipCloud.SelectMode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int color) {
        checkedChipColor = color;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int color) {
        checkedTextColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedChipColor(int color) {
        uncheckedChipColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int color) {
        uncheckedTextColor = color;
        return this;
    }

    public ChipCloudConfig useInsetPadding(boolean useInsetPadding) {
        this.useInsetPadding = useInsetPadding;
        return this;
    }

    public ChipCloudConfig typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }
}
