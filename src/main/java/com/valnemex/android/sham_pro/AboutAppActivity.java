/*
 * Shows the static about-app screen: it sets the layout before the base onCreate runs, then titles
 * the toolbar, and leaves both view hooks empty.
 */
package com.valnemex.android.sham_pro;

import android.os.Bundle;

import com.valnemex.android.sham_pro.master.MasterActivity;

public class AboutAppActivity extends MasterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.about_app));
    }

    @Override
    protected void findViewsById() {

    }

    @Override
    protected void assignActions() {

    }
}
