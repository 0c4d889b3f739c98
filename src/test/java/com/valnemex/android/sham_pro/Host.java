package com.valnemex.android.sham_pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.valnemex.android.sham_pro.api.API;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import shopstub.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out, for the start and the tests: the shop API stand-in
 * on 127.0.0.1 with the app pointed at it, the Facebook init provider that Android would create,
 * a fresh copy of the app's static state, and the main looper run while the answers arrive.
 */
public final class Host {
    public static ShopServer server;
    private static API api;

    /** Starts the stand-in once (before RestConstants reads shop.api.url) and resets all state. */
    public static void start() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.api.url", server.baseUrl());
        }
        server.reset();
        if (api == null) api = ValManger.api;
        ValManger.api = api;
        try {
            java.lang.reflect.Field preferences = Shared.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(null, null);
            // A snackbar that an earlier test left showing would hold back this test's snackbars.
            ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ValManger.isArabic = ValManger.isTurkey = ValManger.isGermany = false;
        ValManger.isLanguageChanged = ValManger.isBuyDone = false;
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.valnemex.android.sham_pro.FacebookInitProvider");
    }

    /** Points the app at a path where the stand-in answers every call with 404 and no body, as a failing server does. */
    public static void answerErrors() {
        ValManger.api = new Retrofit.Builder().baseUrl(server.baseUrl() + "missing/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(API.class);
    }

    /** Points the app at the stand-in's answers again. */
    public static void answerNormally() {
        ValManger.api = api;
    }

    /** Runs the main looper (its clock moves too) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            step();
        }
    }

    /** Runs the main looper for a while, so that answers arrive and delayed posts run. */
    public static void settle() {
        for (int i = 0; i < 60; i++) step();
    }

    private static void step() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the app starts an activity and returns its intent. */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown text views below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
