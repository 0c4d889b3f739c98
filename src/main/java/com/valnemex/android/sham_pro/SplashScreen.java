/*
 * Shows a splash for 700 ms, then routes by stored state. A saved login is replayed through
 * SplashLoginActivity with the home page requested. Otherwise the language picker opens when no
 * home category is stored yet, or the main screen when one is.
 */
package com.valnemex.android.sham_pro;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

public class SplashScreen extends MasterActivity {

    Context context;
    UserLogin userLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // The saved language is applied before the layout is set, ahead of any other setup.
        ValManger.setLocale(Shared.getLanguage(context), context);
        setContentView(R.layout.activity_splash_screen);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        userLogin = Shared.getUserLogin(context);
        new Handler().postDelayed(() -> {
            if (userLogin == null) {
                if (Shared.getHomeCategory(context) == null)
                    startActivity(new Intent(context, LanguageActivity.class));
                else
                    startActivity(new Intent(context, MainActivity.class));
            } else {
                SplashLoginActivity.Login(context, userLogin.getUsername(), userLogin.getPassword(), userLogin.getSocial_media_id(), true);
            }

            // finishAfterTransition exists only from API 21 (LOLLIPOP), so older devices fall back
            // to a plain finish; either way the splash closes right after starting the next
            // screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }, 700);
    }

    @Override
    protected void findViewsById() {

    }

    @Override
    protected void assignActions() {

    }
}
