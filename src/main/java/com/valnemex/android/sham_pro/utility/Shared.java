/*
 * Stores app settings in one private SharedPreferences file named "Storage-Setting". The file is
 * opened lazily and held in static fields shared by all methods. Every accessor first opens it if
 * needed and reuses a single Editor, and every write calls commit, which blocks until the value is
 * written. UserLogin and the home category list are stored as Gson JSON. Empty strings mark
 * missing values: a missing session id or Firebase token is regenerated by ValManger, which in
 * turn saves the new value back here.
 */
package com.valnemex.android.sham_pro.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.model.UserLogin;

import java.util.ArrayList;

public class Shared {
    private static final String PREF_NAME = "Storage-Setting";
    private static final String KEY_LANGUAGE = "KeyLanguage";
    private static final String KEY_USER_LOGIN = "KeyUserLogin";
    private static final String KEY_USER_COUNTRY = "KeyUserCountry";
    private static final String KEY_HOME_CATEGORY = "KeyHomeCategory";
    private static final String KEY_SESSION_ID = "KeySession_ido";
    private static final String KEY_First_Message = "KeyFirst_Message";
    private static final String KEY_IsFirst_Message = "KEY_IsFirst_Message";
    private static final String KEY_fireBase_Token = "KEY_fireBase_Token";
    /**
     * Null until the first accessor runs createShared. After that, the Context passed to later
     * calls is ignored.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static Gson gson = new Gson();

    /**
     * Opens the preference file and creates the one Editor that every save method reuses.
     */
    private static void createShared(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void saveLanguage(Context context, String lang) {
        if (preferences == null)
            createShared(context);
        editor.putString(KEY_LANGUAGE, lang);
        editor.commit();
    }

    public static String getLanguage(Context context) {
        if (preferences == null)
            createShared(context);

        // Defaults to "ar" when no language has been saved.
        return preferences.getString(KEY_LANGUAGE, "ar");
    }


    /**
     * The whole UserLogin, including its password, is written as one JSON string.
     */
    public static void setUserLogin(Context context, UserLogin user) {
        if (preferences == null)
            createShared(context);

        String json = new Gson().toJson(user);
        editor.putString(KEY_USER_LOGIN, json);
        editor.commit();
    }

    public static UserLogin getUserLogin(Context context) {
        if (preferences == null)
            createShared(context);

        // An empty string means no login was saved, and then null is returned, so callers must
        // check for null.
        String json = preferences.getString(KEY_USER_LOGIN, "");
        if (json.equals(""))
            return null;
        else
            return new Gson().fromJson(json, UserLogin.class);
    }


    public static void setCountryId(Context context, int countryId) {
        if (preferences == null)
            createShared(context);
        editor.putInt(KEY_USER_COUNTRY, countryId);
        editor.commit();
    }

    public static int getCountryId(Context context) {
        if (preferences == null)
            createShared(context);

        // Returns -1 when no country has been saved.
        return preferences.getInt(KEY_USER_COUNTRY, -1);
    }

    public static void setHomeCategory(Context context, ArrayList<Category_SubCategory> list) {
        if (preferences == null)
            createShared(context);
        editor.putString(KEY_HOME_CATEGORY, new Gson().toJson(list));
        editor.commit();
    }

    public static ArrayList<Category_SubCategory> getHomeCategory(Context context) {
        if (preferences == null)
            createShared(context);

        String json = preferences.getString(KEY_HOME_CATEGORY, "");
        Log.d("sharedTest",json);

        if (json.equals(""))
            return null;
        else
            return new Gson().fromJson(json, new TypeToken<ArrayList<Category_SubCategory>>() {
            }.getType());
    }


    public static void saveSessionID(Context context, String sessionID) {
        if (preferences == null)
            createShared(context);
        editor.putString(KEY_SESSION_ID, sessionID);
        editor.commit();
    }

    /**
     * If no session id is stored, ValManger.getNewSessionID builds one and saves it through
     * saveSessionID. Later calls then return the saved id.
     */
    public static String getSessionID(Context context) {
        if (preferences == null)
            createShared(context);
        // This path needs a saved UserLogin, because getNewSessionID calls getId on the result of
        // getUserLogin.
        String sessionID = preferences.getString(KEY_SESSION_ID, "");
        if (sessionID.equals(""))
            sessionID = ValManger.getNewSessionID(context);
        return sessionID;
    }

    public static void saveFireBaseToken(Context context, String token) {
        if (preferences == null)
            createShared(context);
        editor.putString(KEY_fireBase_Token, token);
        editor.commit();
    }

    /**
     * When no token is stored, ValManger.getNewToken fetches and saves one. If that fetch fails it
     * saves "", so the next call tries again.
     */
    public static String getFireBaseToken(Context context) {
        if (preferences == null)
            createShared(context);
        String token = preferences.getString(KEY_fireBase_Token, "");
        if (token.equals(""))
            token = ValManger.getNewToken(context);
        return token;
    }

    public static void saveFirstMessage(Context context, String message) {
        if (preferences == null)
            createShared(context);
        editor.putString(KEY_First_Message, message);
        editor.commit();
    }

    public static String getFirstMessage(Context context) {
        if (preferences == null)
            createShared(context);
        // Returns "" when no message has been saved.
        return preferences.getString(KEY_First_Message, "");
    }

    public static void saveIsFirstMessageShown(Context context, boolean isShown) {
        if (preferences == null)
            createShared(context);
        editor.putBoolean(KEY_IsFirst_Message, isShown);
        editor.commit();
    }

    public static boolean getIsFirstMessageShown(Context context) {
        if (preferences == null)
            createShared(context);
        // Returns false until saveIsFirstMessageShown(context, true) has been called.
        return preferences.getBoolean(KEY_IsFirst_Message, false);
    }

}
