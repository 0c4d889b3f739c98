/*
 * Process-wide state: language flags that the model getters read to pick localized fields, a page
 * size, and one Retrofit API client built once with fixed timeouts. It also generates session ids
 * and Firebase tokens, saving each through Shared.
 */
package com.valnemex.android.sham_pro.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valnemex.android.sham_pro.api.API;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ValManger {
    public static boolean isLanguageChanged = false;
    /**
     * No initializer, so it starts false like the other flags until setLocale runs.
     */
    public static boolean isArabic;
    public static boolean isTurkey = false;
    public static boolean isGermany = false;
    public static boolean isBuyDone = false;

    public static int per_page = 6;

    /**
     * Allows 60 seconds to connect and 50 seconds each for writing and reading.
     */
    private static OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).
            writeTimeout(50, TimeUnit.SECONDS).
            readTimeout(50, TimeUnit.SECONDS).
            build();
    /**
     * Built once at class load from BASE_URL, with Gson turning request and response bodies into
     * objects.
     */
    private static Retrofit retrofitObject = new Retrofit.Builder().baseUrl(RestConstants.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create()).build();

    public static API api = retrofitObject.create(API.class);


    /**
     * Sets at most one flag: "ar", "de" and "tr" each turn on their own flag, and any other code,
     * such as "en", leaves all three false so the models use their base fields. It also changes
     * the default Locale and the context's resource configuration.
     */
    public static void setLocale(String lang, Context context) {
        ValManger.isArabic = lang.equals("ar");
        ValManger.isGermany = lang.equals("de");
        ValManger.isTurkey = lang.equals("tr");

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration conf = new Configuration();
        conf.locale = myLocale;
        context.getResources().updateConfiguration(conf, dm);
    }

    /**
     * Joins the user id and the current time in milliseconds, so id "42" at 1000 ms gives
     * "42_1000". Shared.getUserLogin must return a user here.
     */
    public static String getNewSessionID(Context context) {
        long currentTime = System.currentTimeMillis();
        String session = Shared.getUserLogin(context).getId() + "_" + currentTime;
        Shared.saveSessionID(context, session);
        return session;
    }

    /**
     * Any exception while fetching is logged and swallowed, and the token then stays "". Whatever
     * results is saved, so an empty value makes Shared.getFireBaseToken try again on its next
     * call.
     */
    public static String getNewToken(Context context) {
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Log.e("tokenError", e.toString());
        }
        Shared.saveFireBaseToken(context, token);
        return token;
    }

}
