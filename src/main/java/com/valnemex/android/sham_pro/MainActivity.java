package com.valnemex.android.sham_pro;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.fragment.HomePage;
import com.valnemex.android.sham_pro.fragment.PurchasedItemsFragment;
import com.valnemex.android.sham_pro.fragment.SearchProductFragment;
import com.valnemex.android.sham_pro.fragment.ViewAllCategoryFragment;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

/**
 * Main screen: a search field, one container for the home, categories, purchases and search
 * fragments, a bottom bar switching the first three, and the menu reaching the other screens.
 */
public class MainActivity extends MasterActivity {

    CustomEditText searchText;
    BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        context = this;
        // After a recreate the fragment manager restores the fragment shown before.
        if (savedInstanceState == null)
            showFragment(new HomePage());
    }

    @Override
    protected void findViewsById() {
        searchText = findViewById(R.id.searchText);
        navigation = findViewById(R.id.navigation);
    }

    @Override
    protected void assignActions() {
        navigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_home:
                    showFragment(new HomePage());
                    return true;
                case R.id.nav_categories:
                    showFragment(new ViewAllCategoryFragment());
                    return true;
                case R.id.nav_purchases:
                    // A guest has no purchases: the login screen opens and the tab stays as it was.
                    if (Shared.getUserLogin(context) == null) {
                        startActivity(new Intent(context, LoginActivity.class));
                        return false;
                    }
                    showFragment(new PurchasedItemsFragment());
                    return true;
            }
            return false;
        });

        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // An Enter key reports both its down and its up; only one search is sent.
            if (event != null && event.getAction() == KeyEvent.ACTION_UP)
                return true;
            String text = searchText.getText().toString();
            if (text.isEmpty())
                return true;
            SearchProductFragment fragment = new SearchProductFragment();
            showFragment(fragment);
            // The fragment's view must exist before initializeRecyclerView uses it.
            getFragmentManager().executePendingTransactions();
            fragment.initializeRecyclerView(text);
            return true;
        });
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.containerMain, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SettingsFragment sets the flag after a language change; recreating loads the new locale.
        if (ValManger.isLanguageChanged) {
            ValManger.isLanguageChanged = false;
            recreate();
        }
        // The login may have changed while another screen was shown.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isGuest = Shared.getUserLogin(context) == null;
        menu.findItem(R.id.action_login).setVisible(isGuest);
        menu.findItem(R.id.action_logout).setVisible(!isGuest);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                if (Shared.getUserLogin(context) == null)
                    startActivity(new Intent(context, LoginActivity.class));
                else
                    startActivity(new Intent(context, CartActivity.class));
                return true;
            case R.id.action_set_categories:
                Intent intent = new Intent(context, SetCategoriesActivity.class);
                intent.putExtra("isGetFromSetting", true);
                startActivity(intent);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(context, SettingActivity.class));
                return true;
            case R.id.action_contact_us:
                startActivity(new Intent(context, ContactUsActivity.class));
                return true;
            case R.id.action_about_us:
                startActivity(new Intent(context, AboutUsActivity.class));
                return true;
            case R.id.action_about_app:
                startActivity(new Intent(context, AboutAppActivity.class));
                return true;
            case R.id.action_like_our_page:
                startActivity(new Intent(context, LikeOurPageActivity.class));
                return true;
            case R.id.action_login:
                startActivity(new Intent(context, LoginActivity.class));
                return true;
            case R.id.action_logout:
                logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the stored login and ends the Facebook session, shows the "logging out" screen and returns this screen to the guest
     * state: guest menu, home page reloaded without a user.
     */
    private void logout() {
        Shared.setUserLogin(context, null);
        LoginManager.getInstance().logOut();
        Intent intent = new Intent(context, SplashLoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        invalidateOptionsMenu();
        // Selecting home runs the bar's listener, which shows a new HomePage.
        navigation.setSelectedItemId(R.id.nav_home);
    }
}
