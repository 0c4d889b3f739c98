/*
 * Shows the settings screen by placing a new SettingsFragment in the containerSetting view through
 * the platform fragment manager and titling the toolbar; it binds no views and assigns no actions
 * of its own.
 */
package com.valnemex.android.sham_pro;

import android.os.Bundle;

import com.valnemex.android.sham_pro.fragment.SettingsFragment;
import com.valnemex.android.sham_pro.master.MasterActivity;

public class SettingActivity extends MasterActivity {

    @Override
    protected void assignActions() {

    }

    @Override
    protected void findViewsById() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(R.id.containerSetting, new SettingsFragment()).commit();
        setupToolbar(getString(R.string.settings));
    }
}
