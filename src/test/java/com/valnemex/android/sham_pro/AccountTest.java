/*
 * Drives the account screens under Robolectric as a user would, by tapping, typing and choosing
 * countries. Each test follows the chain of started activities through Host: awaitStarted returns
 * the next intent, launch builds its activity, and nextStarted returning null shows none was
 * started. Results are checked in three places: the extras of started intents, the login and
 * country that Shared stores, and direct calls to ValManger.api through login and getInfoAccount.
 * The static helpers next, countries, pickCountry, fill and shows are also used by
 * AccountRulesTest.
 */
package com.valnemex.android.sham_pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.valnemex.android.sham_pro.model.ProfileUser;
import com.valnemex.android.sham_pro.model.ResultLogin_SingUp;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens against the shop API stand-in: log in, sign up, Facebook sign-in, reset password, settings, account info, contact us and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void logIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu's login item is tapped on a main screen with no stored login.
        shadowOf(main).clickMenuItem(R.id.action_login);
        LoginActivity login = (LoginActivity) next(LoginActivity.class);
        Spinner countries = countries(login);
        assertEquals(4, countries.getCount());
        assertEquals("Jordan", countries.getItemAtPosition(2));

        // A tap with empty fields shows a toast and starts nothing.
        login.Login.performClick();
        assertEquals(login.getString(R.string.Please_fill_in_the_fields), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());

        // Position 1 must become country id 2, the id that Shared holds once the login has
        // finished.
        pickCountry(login, 1);
        login.email.setText("user@example.com");
        login.password.setText("password123");
        login.Login.performClick();
        // LoginActivity sends no request itself: it passes the credentials to SplashLoginActivity
        // in extras, with social_media_id "0" for an email login. The stored login appears only
        // after that splash has run.
        Intent splash = Host.awaitStarted();
        assertEquals(SplashLoginActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("user@example.com", splash.getStringExtra("email"));
        assertEquals("password123", splash.getStringExtra("password"));
        assertEquals("0", splash.getStringExtra("social_media_id"));
        // goToHomePage true makes the splash go on to MainActivity. Sign-up sends false.
        assertTrue(splash.getBooleanExtra("goToHomePage", false));
        Host.launch(splash);
        next(MainActivity.class);
        assertEquals("1", Shared.getUserLogin(main).getId());
        assertEquals(2, Shared.getCountryId(main));

        // The first login is still stored at this point, yet after a wrong password the splash
        // returns to LoginActivity with the server's message, Shared holds no login, and the
        // country id is -1.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        countries(login);
        login.email.setText("user@example.com");
        login.password.setText("wrong-password");
        login.Login.performClick();
        next(SplashLoginActivity.class);
        next(LoginActivity.class);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertNull(Shared.getUserLogin(main));
        assertEquals(-1, Shared.getCountryId(main));
    }

    @Test
    public void signUp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.signUp.performClick();
        SignUpActivity form = (SignUpActivity) next(SignUpActivity.class);
        fill(form, new int[]{R.id.firstName, R.id.lastName, R.id.email, R.id.password, R.id.rePassword, R.id.phoneNumber, R.id.address},
                "Nora", "Lee", "nora@example.com", "secret-pass", "secret-pass", "0991112233", "5 Hill Street");
        // Position 2 becomes country id 3, checked once the splash has run.
        pickCountry(form, 2);
        form.register.performClick();
        Intent splash = Host.awaitStarted();
        assertEquals("nora@example.com", splash.getStringExtra("email"));
        assertEquals("secret-pass", splash.getStringExtra("password"));
        assertFalse(splash.getBooleanExtra("goToHomePage", true));
        // The account already exists on the server, with id 3, before the splash is launched.
        assertEquals("3", login("nora@example.com", "secret-pass", "0").getId());
        Host.launch(splash);
        // With goToHomePage false no MainActivity follows, so the test waits on the stored login
        // instead.
        Host.waitFor(() -> Shared.getUserLogin(form) != null);
        assertEquals("3", Shared.getUserLogin(form).getId());
        assertEquals(3, Shared.getCountryId(form));
    }

    @Test
    public void facebookSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        countries(login);
        // Feeds the profile straight into LoginActivity's own handler, without the Facebook login
        // screens.
        facebookProfile(login, "Dana", "Reed", "fb.user@example.com", "fb-1001");
        Intent splash = Host.awaitStarted();
        assertEquals(SplashLoginActivity.class.getName(), splash.getComponent().getClassName());
        // A Facebook id the server already knows goes straight to the splash, with that id as
        // social_media_id.
        assertEquals("fb-1001", splash.getStringExtra("social_media_id"));
        Host.launch(splash);
        next(MainActivity.class);
        assertEquals("2", Shared.getUserLogin(login).getId());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        countries(login);
        // An unknown Facebook id instead starts a screen carrying the profile in key_ extras,
        // where the missing details are entered.
        facebookProfile(login, "Sami", "Kent", "sami@example.com", "fb-2002");
        Intent extras = Host.awaitStarted();
        assertEquals("Sami", extras.getStringExtra("key_firstName"));
        assertEquals("Kent", extras.getStringExtra("key_lastName"));
        assertEquals("sami@example.com", extras.getStringExtra("key_Email"));
        assertEquals("fb-2002", extras.getStringExtra("key_social_media_id"));
        // The form starts filled from those extras, so only phone, address and country are
        // entered.
        AdditionalActivity more = (AdditionalActivity) Host.launch(extras);
        assertEquals("Sami", more.firstName.getText().toString());
        more.phoneNumber.setText("0993334455");
        more.address.setText("7 Lake Avenue");
        pickCountry(more, 3);
        more.next.performClick();
        splash = Host.awaitStarted();
        assertEquals(SplashLoginActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("fb-2002", splash.getStringExtra("social_media_id"));
        // A login with empty email and password and only the social id finds the account just
        // created. Position 3 was stored as country 4.
        assertEquals("sami@example.com", login("", "", "fb-2002").getEmail());
        assertEquals(4, Shared.getCountryId(more));
    }

    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgetPassword.performClick();
        ResetPasswordActivity reset = (ResetPasswordActivity) next(ResetPasswordActivity.class);
        reset.email.setText("user@example.com");
        reset.send.performClick();
        // The server's answer is found among the texts in the screen's window, for both a known
        // and an unknown email.
        Host.waitFor(() -> shows(reset, "A reset link was sent to user@example.com"));
        reset.email.setText("nobody@example.com");
        reset.send.performClick();
        Host.waitFor(() -> shows(reset, "No account uses this email"));
    }

    @Test
    public void settings() throws Exception {
        // The controller is kept so main can be paused and resumed around the language change, as
        // it would be behind the settings screen.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingActivity settings = (SettingActivity) next(SettingActivity.class);
        mainController.pause();
        // Row 0 opens the language list; item 2 stores "de" and sets both ValManger flags.
        tapPreference(settings, 0);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages).clickOnItem(2);
        assertEquals("de", Shared.getLanguage(main));
        assertTrue(ValManger.isGermany);
        assertTrue(ValManger.isLanguageChanged);
        // The settings screen finishes and starts itself again, so the next settings screen is
        // taken from Host.
        assertTrue(settings.isFinishing());
        settings = (SettingActivity) next(SettingActivity.class);
        // Resuming runs MainActivity.onResume, which clears isLanguageChanged and recreates, so
        // the controller now holds a new instance in German.
        mainController.resume();
        Host.settle();
        assertNotSame(main, mainController.get());
        assertFalse(ValManger.isLanguageChanged);
        assertTrue(shows(mainController.get(), "Startseite")); // the app's own texts follow the locale

        // Row 1 opens LoginActivity for a guest. Once a login is stored, the same row opens
        // ChangeAccountInfoActivity.
        tapPreference(settings, 1);
        next(LoginActivity.class);
        Shared.setUserLogin(main, new UserLogin("user@example.com", "password123", "1", "0"));
        tapPreference(settings, 1);
        assertEquals(ChangeAccountInfoActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void changeAccountInfo() throws Exception {
        Shared.setUserLogin(RuntimeEnvironment.getApplication(), new UserLogin("user@example.com", "password123", "1", "0"));
        // Country id 3 is stored, so the spinner is expected to settle on position 2.
        Shared.setCountryId(RuntimeEnvironment.getApplication(), 3);
        ChangeAccountInfoActivity info = Robolectric.buildActivity(ChangeAccountInfoActivity.class).setup().get();
        Host.waitFor(() -> info.firstName.getText().length() > 0);
        assertEquals("Alex", info.firstName.getText().toString());
        assertEquals("Sample", info.lastName.getText().toString());
        assertEquals("user@example.com", info.email.getText().toString());
        assertEquals("0991234567", info.phoneNumber.getText().toString());
        assertEquals("12 Garden Street", info.address.getText().toString());

        Spinner countries = countries(info);
        Host.waitFor(() -> countries.getSelectedItemPosition() == 2); // the stored country
        info.firstName.setText("Alan");
        info.phoneNumber.setText("0990000000");
        info.save.performClick();
        Intent splash = Host.awaitStarted();
        assertEquals(SplashLoginActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("password123", splash.getStringExtra("password"));
        // The profile is read back from the server, showing that the edits were saved there and
        // not only on screen.
        ProfileUser profile = ValManger.api.getInfoAccount("get_profile", "user@example.com", "password123", "0").execute().body();
        assertEquals("Alan", profile.getFirst_name());
        assertEquals("0990000000", profile.getPhone());
        // The save keeps the stored country at 3, as nothing else was picked.
        assertEquals(3, Shared.getCountryId(info));

        info.resetPassword.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.oldPassword)).setText("password123");
        ((TextView) dialog.findViewById(R.id.newPassword)).setText("new-secret-1");
        ((TextView) dialog.findViewById(R.id.reNewPassword)).setText("new-secret-1");
        // The new password reaches the splash and Shared, and the server accepts it for a fresh
        // login.
        dialog.findViewById(R.id.ok).performClick();
        splash = Host.awaitStarted();
        assertEquals("new-secret-1", splash.getStringExtra("password"));
        assertEquals("new-secret-1", Shared.getUserLogin(info).getPassword());
        assertEquals("1", login("user@example.com", "new-secret-1", "0").getId());
    }

    @Test
    public void contactUs() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        fill(contact, new int[]{R.id.fullName, R.id.email, R.id.phoneNumber, R.id.subject, R.id.message},
                "Alex Sample", "user@example.com", "0991234567", "Delivery", "When does my order come?");
        contact.send.performClick();
        // After the send succeeds, every field of the form is cleared.
        Host.waitFor(() -> shows(contact, "Your message was sent"));
        for (TextView field : new TextView[]{contact.fullName, contact.email, contact.phoneNumber, contact.subject, contact.message})
            assertEquals("", field.getText().toString());
    }

    @Test
    public void logOut() throws Exception {
        // A stored Facebook login (empty password, social id) and a current access token, so the
        // logout can be seen clearing both.
        Shared.setUserLogin(RuntimeEnvironment.getApplication(), new UserLogin("fb.user@example.com", "", "2", "fb-1001"));
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234567890", "fb-1001", null, null, null, null, null, null, null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertNull(Shared.getUserLogin(main));
        assertNull(AccessToken.getCurrentAccessToken());
        Intent intent = Host.awaitStarted();
        assertTrue(intent.getBooleanExtra("logout", false));
        // The logout extra makes the splash show the logging_out text and then finish by itself.
        SplashLoginActivity splash = (SplashLoginActivity) Host.launch(intent);
        assertEquals(splash.getString(R.string.logging_out), splash.textLogin.getText().toString());
        assertEquals(View.VISIBLE, splash.textLogin.getVisibility());
        Host.settle();
        assertTrue(splash.isFinishing());
        // A fresh RoboMenu is passed through both menu callbacks, so the visibility it shows comes
        // from onPrepareOptionsMenu after the logout.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
    }

    // ---- helpers ----

    /** Waits for the next started activity, checks its class and starts it. */
    static Activity next(Class<? extends Activity> type) throws ClassNotFoundException {
        // Fails if the next started activity is of another class; otherwise returns the built
        // activity, so callers can go on with it.
        Intent intent = Host.awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Host.launch(intent);
    }

    /** The country spinner, once the stand-in's countries have arrived. */
    static Spinner countries(Activity screen) {
        // The spinner gets an adapter only when the country list has loaded, so a null adapter
        // means the list is still loading.
        Spinner spinner = screen.findViewById(R.id.Spinner_Country);
        Host.waitFor(() -> spinner.getAdapter() != null);
        return spinner;
    }

    /** Picks the country at a position, as a user would, until the screen has taken its id. */
    static void pickCountry(Activity screen, int position) throws Exception {
        // A screen takes position p as country id p + 1: for example, position 2 gives 3. The
        // private field idCountrySelected is read by reflection on the screen's own class, so each
        // screen passed in must declare it.
        countries(screen).setSelection(position);
        Field chosen = screen.getClass().getDeclaredField("idCountrySelected");
        chosen.setAccessible(true);
        Host.waitFor(() -> {
            try {
                return chosen.getInt(screen) == position + 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * texts[i] goes into ids[i]; a texts array shorter than ids throws
     * ArrayIndexOutOfBoundsException.
     */
    static void fill(Activity screen, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++)
            ((TextView) screen.findViewById(ids[i])).setText(texts[i]);
    }

    /**
     * Looks for the text among Host.texts collected from the window's decor view, which covers a
     * snackbar as well as the screen's own views.
     */
    static boolean shows(Activity screen, String text) {
        return Host.texts(screen.getWindow().getDecorView()).contains(text);
    }

    static ResultLogin_SingUp login(String email, String password, String socialId) throws Exception {
        // A direct, blocking call through Retrofit's execute(), without any screen. It fails the
        // test if the server reports an error, so a returned result is an account.
        ResultLogin_SingUp result = ValManger.api.Login("login", email, password, 1, socialId, "").execute().body();
        assertFalse(result.isError());
        return result;
    }

    private static void facebookProfile(LoginActivity login, String first, String last, String email, String id) throws Exception {
        JSONObject profile = new JSONObject().put("first_name", first).put("last_name", last).put("email", email).put("id", id);
        // getUserInfoFromFacebook is private, so reflection makes it accessible and calls it with
        // a JSON object holding first_name, last_name, email and id.
        Method callback = LoginActivity.class.getDeclaredMethod("getUserInfoFromFacebook", JSONObject.class);
        callback.setAccessible(true);
        callback.invoke(login, profile);
    }

    /** Taps a row of the settings list as a user would. */
    private static void tapPreference(SettingActivity settings, int row) {
        // The settings list belongs to the PreferenceFragment in containerSetting. The click
        // passes the row's view, position and id as a real tap does, which needs the row to exist
        // as a child of the list.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.containerSetting);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }
}
