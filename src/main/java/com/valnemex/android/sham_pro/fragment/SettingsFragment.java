/*
 * Builds the settings screen from the preferences XML and wires two entries. One opens a
 * single-choice language dialog; the other opens the login screen when no user is stored and the
 * account-editing screen otherwise. Picking a language saves its code through Shared, applies it
 * with ValManger.setLocale, sets ValManger.isLanguageChanged and then restarts the hosting
 * activity.
 */
package com.valnemex.android.sham_pro.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.valnemex.android.sham_pro.ChangeAccountInfoActivity;
import com.valnemex.android.sham_pro.LoginActivity;
import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

public class SettingsFragment extends PreferenceFragment {


    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        context=getActivity();
        // The key comes from a string resource, so it has to match the key used in the preferences
        // XML.
        Preference key_change_language = findPreference(context.getResources().getString(R.string.key_chang_language));
        key_change_language.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                showDialogChangeLanguage(context);
                // Returning false reports the click as not consumed by this listener, leaving the
                // preference's default click handling in place.
                return false;
            }
        });

        Preference key_change_account_info = findPreference(context.getResources().getString(R.string.key_change_account_info));
        key_change_account_info.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Decided on each click, so logging in or out between clicks changes which screen
                // opens.
                if (Shared.getUserLogin(context)==null)
                    startActivity(new Intent(context, LoginActivity.class));
                else
                    startActivity(new Intent(context, ChangeAccountInfoActivity.class));




                return false;
            }
        });

    }

    public void showDialogChangeLanguage(Context context) {
        // Maps the saved code to the row preselected in the dialog: ar→0, en→1, de→2, anything
        // else→3. These positions must match the order of languages and of the switch cases; for
        // example, a saved tr selects row 3, the Türk entry.
        int index=0;
        if (Shared.getLanguage(getActivity()).equals("ar"))
            index=0;
        else if (Shared.getLanguage(getActivity()).equals("en"))
            index=1;
        else if (Shared.getLanguage(getActivity()).equals("de"))
            index=2;
        else
            index=3;

        CharSequence[] languages = {" عربي "," English ","Deutsch","Türk"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_the_language);
        // add a radio button list
        builder.setSingleChoiceItems(languages, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Inside this listener, context is the method parameter, not the field. Each case
                // restarts the activity before dialog.dismiss runs.
                switch (which) {
                    case 0:
                        Shared.saveLanguage(context, "ar");
                        ValManger.setLocale("ar", context);
                        ValManger.isLanguageChanged=true;

                            restartActivity();

                        break;
                    case 1:
                        Shared.saveLanguage(context, "en");
                        ValManger.setLocale("en", context);
                        ValManger.isLanguageChanged=true;
                        restartActivity();
                        break;
                    case 2:
                        Shared.saveLanguage(context, "de");
                        ValManger.setLocale("de", context);
                        ValManger.isLanguageChanged=true;
                        restartActivity();
                        break;
                    case 3:

                            Shared.saveLanguage(context, "tr");
                            ValManger.setLocale("tr", context);
                            ValManger.isLanguageChanged=true;
                            restartActivity();

                        break;
                }
                // dismiss dialog
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    public void restartActivity() {
        // Relaunches with the same intent, so extras the activity was started with carry over to
        // the new instance. finish is called on the old instance first.
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }
}
