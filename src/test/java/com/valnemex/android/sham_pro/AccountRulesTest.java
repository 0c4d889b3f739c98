/*
 * Runs account screens under Robolectric to check the rules each form applies before sending, and
 * then how sign-up and password change show refusals and failed calls. For each form, refuses
 * first fills good values, applies one case's changes, taps, and expects that case's toast, a
 * visible button and no new dialog. Cases are built by c as a message id followed by (field index,
 * text) pairs. Host.start runs before each test, and Host.nextStarted returning null is how a test
 * shows no screen was started.
 */
package com.valnemex.android.sham_pro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valnemex.android.sham_pro.AccountTest.countries;
import static com.valnemex.android.sham_pro.AccountTest.fill;
import static com.valnemex.android.sham_pro.AccountTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account forms' rules and the error answers their requests meet. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Application context, used to resolve the expected message strings and to store logins
     * through Shared.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stored login for the screens that need a user. errorAnswers checks that its password
     * survives a refused password change.
     */
    private static final UserLogin USER = new UserLogin("user@example.com", "password123", "1", "0");

    @Before
    public void setUp() {
        Host.start();
    }

    /** Each rule refuses its input with its message, and a refused form sends nothing. */
    @Test
    public void formRules() {
        // ids and good values are parallel: good[i] goes into ids[i], and a case's field index
        // counts into both arrays.
        int[] signUpIds = {R.id.firstName, R.id.lastName, R.id.email, R.id.password, R.id.rePassword, R.id.phoneNumber, R.id.address};
        String[] signUpGood = {"Nora", "Lee", "nora@example.com", "secret-pass", "secret-pass", "0991112233", "5 Hill Street"};
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        countries(signUp);
        // With all other fields good, each case must trip one rule. "N0ra" and "N" show that
        // digits and one-letter names are refused. Phones of 9 and 11 digits fail against the
        // 10-digit good one. "short12" has 7 characters and is typed into both password fields, so
        // only the 8-character minimum can fail. "5 Hill", 6 characters, is refused as an address.
        refuses(signUp.findViewById(android.R.id.content), signUp.register, signUpIds, signUpGood,
                c(R.string.please_enter_first_name, 0, ""),
                c(R.string.please_enter_your_first_name_correctly, 0, "N0ra"),
                c(R.string.please_enter_your_first_name_correctly, 0, "N"),
                c(R.string.please_enter_your_last_name, 1, ""),
                c(R.string.please_enter_your_last_name_correctly, 1, "L"),
                c(R.string.please_enter_an_email, 2, ""),
                c(R.string.please_enter_valid_email, 2, "nora@"),
                c(R.string.please_enter_password, 3, ""),
                c(R.string.please_re_enter_your_password, 4, ""),
                c(R.string.password_does_not_match, 4, "secret-pasz"),
                c(R.string.password_must_be_8_characters_or_more, 3, "short12", 4, "short12"),
                c(R.string.please_enter_your_mobile_number, 5, ""),
                c(R.string.please_enter_valid_mobile_number, 5, "099111223"),
                c(R.string.please_enter_valid_mobile_number, 5, "09911122334"),
                c(R.string.please_enter_your_location, 6, ""),
                c(R.string.please_write_your_site_more_accurately, 6, "5 Hill"));
        // Tapped before the country list has arrived: no country chosen yet.
        SignUpActivity early = Robolectric.buildActivity(SignUpActivity.class).create().get();
        // Only the message is given: every field is good, so the missing country is the one rule
        // left to fail.
        refuses(early.findViewById(android.R.id.content), early.register, signUpIds, signUpGood, c(R.string.please_choose_country));

        int[] contactIds = {R.id.fullName, R.id.email, R.id.phoneNumber, R.id.subject, R.id.message};
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // "09912345ab" has ten characters but two letters, so the phone rule checks digits and not
        // only length. A one-letter subject is refused as too short.
        refuses(contact.findViewById(android.R.id.content), contact.send, contactIds,
                new String[]{"Alex Sample", "user@example.com", "0991234567", "Delivery", "Where is it?"},
                c(R.string.please_enter_your_name, 0, ""),
                c(R.string.please_enter_your_name_correctly, 0, "A1"),
                c(R.string.please_enter_an_email, 1, ""),
                c(R.string.please_enter_valid_email, 1, "user.example.com"),
                c(R.string.please_enter_your_mobile_number, 2, ""),
                c(R.string.please_enter_valid_mobile_number, 2, "09912345ab"),
                c(R.string.please_enter_title_for_the_message, 3, ""),
                c(R.string.Please_write_the_title_more_accurately, 3, "D"),
                c(R.string.please_ente_message, 4, ""));

        int[] moreIds = {R.id.firstName, R.id.lastName, R.id.phoneNumber, R.id.address};
        String[] moreGood = {"Sami", "Kent", "0993334455", "7 Lake Avenue"};
        AdditionalActivity more = Robolectric.buildActivity(AdditionalActivity.class).setup().get();
        countries(more);
        // The same name, phone and address rules as sign-up, on a form without email or password.
        // Indices here count into moreIds.
        refuses(more.findViewById(android.R.id.content), more.next, moreIds, moreGood,
                c(R.string.please_enter_first_name, 0, ""),
                c(R.string.please_enter_your_first_name_correctly, 0, "S4mi"),
                c(R.string.please_enter_your_last_name, 1, ""),
                c(R.string.please_enter_your_last_name_correctly, 1, "K"),
                c(R.string.please_enter_your_mobile_number, 2, ""),
                c(R.string.please_enter_valid_mobile_number, 2, "099333445"),
                c(R.string.please_enter_your_location, 3, ""),
                c(R.string.please_write_your_site_more_accurately, 3, "7 Lake"));
        // Built with create() only, as with sign-up, so no country has been taken when next is
        // tapped.
        AdditionalActivity moreEarly = Robolectric.buildActivity(AdditionalActivity.class).create().get();
        refuses(moreEarly.findViewById(android.R.id.content), moreEarly.next, moreIds, moreGood, c(R.string.please_choose_country));

        // Account info loads the profile of the stored login, so a login is stored before the
        // screen is built.
        Shared.setUserLogin(app, USER);
        int[] infoIds = {R.id.firstName, R.id.lastName, R.id.email, R.id.phoneNumber, R.id.address};
        String[] infoGood = {"Alex", "Sample", "user@example.com", "0991234567", "12 Garden Street"};
        ChangeAccountInfoActivity info = Robolectric.buildActivity(ChangeAccountInfoActivity.class).setup().get();
        countries(info);
        // The form is filled from the loaded profile, so the test waits until that has happened
        // before the cases overwrite fields.
        Host.waitFor(() -> info.firstName.getText().length() > 0);
        refuses(info.findViewById(android.R.id.content), info.save, infoIds, infoGood,
                c(R.string.please_enter_first_name, 0, ""),
                c(R.string.please_enter_your_first_name_correctly, 0, "Al3x"),
                c(R.string.please_enter_your_last_name, 1, ""),
                c(R.string.please_enter_your_last_name_correctly, 1, "S"),
                c(R.string.please_enter_an_email, 2, ""),
                c(R.string.please_enter_valid_email, 2, "user@"),
                c(R.string.please_enter_your_mobile_number, 3, ""),
                c(R.string.please_enter_valid_mobile_number, 3, "099123456"),
                c(R.string.please_enter_your_location, 4, ""),
                c(R.string.please_write_your_site_more_accurately, 4, "12 Gard"));
        // Tapping resetPassword opens the change-password dialog, which
        // ShadowDialog.getLatestDialog then returns.
        info.resetPassword.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is its own form: its decor view holds the fields and its ok view is the
        // button. It is already showing before each tap, so an unchanged dialog count still means
        // nothing new opened. An empty old password gives password_required, not the new
        // password's please_enter_password.
        refuses(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.ok),
                new int[]{R.id.oldPassword, R.id.newPassword, R.id.reNewPassword},
                new String[]{"password123", "new-secret-1", "new-secret-1"},
                c(R.string.password_required, 0, ""),
                c(R.string.please_enter_password, 1, ""),
                c(R.string.please_re_enter_your_password, 2, ""),
                c(R.string.password_does_not_match, 2, "new-secret-2"),
                c(R.string.password_must_be_8_characters_or_more, 1, "short12", 2, "short12"));
        // A refused change keeps the dialog open for another try.
        assertTrue(dialog.isShowing());
        ChangeAccountInfoActivity infoEarly = Robolectric.buildActivity(ChangeAccountInfoActivity.class).create().get();
        refuses(infoEarly.findViewById(android.R.id.content), infoEarly.save, infoIds, infoGood, c(R.string.please_choose_country));

        // Pending work is settled first, so a late start caused by any refused tap would still
        // show up in nextStarted.
        Host.settle();
        assertNull(Host.nextStarted());
    }

    /** The server's refusals are shown and nothing goes on; a failed call shows please_try_again. */
    @Test
    public void errorAnswers() throws Exception {
        // A good sign-up form whose email the server answers as already used.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        countries(signUp);
        fill(signUp, new int[]{R.id.firstName, R.id.lastName, R.id.email, R.id.password, R.id.rePassword, R.id.phoneNumber, R.id.address},
                "Nora", "Lee", "user@example.com", "secret-pass", "secret-pass", "0991112233", "5 Hill Street");
        signUp.register.performClick();
        // The server's refusal is found as text in the screen, and no splash screen follows it.
        Host.waitFor(() -> shows(signUp, "This email is already used"));
        assertNull(Host.nextStarted());

        Shared.setUserLogin(app, USER);
        ChangeAccountInfoActivity info = Robolectric.buildActivity(ChangeAccountInfoActivity.class).setup().get();
        Host.waitFor(() -> info.firstName.getText().length() > 0);
        info.resetPassword.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong old password with a valid new pair passes the local rules and reaches the
        // server.
        passwords(dialog, "not-my-password", "new-secret-1", "new-secret-1");
        dialog.findViewById(R.id.ok).performClick();
        Host.waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Host.nextStarted());
        // After the server refuses, the stored login keeps its old password.
        assertEquals("password123", Shared.getUserLogin(app).getPassword());

        // A stored password that the server rejects makes the profile request fail, so the screen
        // shows please_try_again and leaves the form empty.
        Shared.setUserLogin(app, new UserLogin("user@example.com", "stale-password", "1", "0"));
        ChangeAccountInfoActivity stale = Robolectric.buildActivity(ChangeAccountInfoActivity.class).setup().get();
        String tryAgain = app.getString(R.string.please_try_again);
        Host.waitFor(() -> tryAgain.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", stale.firstName.getText().toString());
        stale.resetPassword.performClick(); // no profile to send with the new password
        Dialog staleDialog = ShadowDialog.getLatestDialog();
        passwords(staleDialog, "stale-password", "new-secret-1", "new-secret-1");
        staleDialog.findViewById(R.id.ok).performClick();
        // With no profile loaded, the change is not sent: the toast is please_try_again and the
        // dialog stays open.
        assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());
        assertTrue(staleDialog.isShowing());
        Host.settle();
        assertNull(Host.nextStarted());
    }

    // ---- helpers ----

    /** A case: the expected message, then (field index, text) pairs changed from the good form. */
    private static Object[] c(int message, Object... changes) {
        // Example: c(m, 3, "short12", 4, "short12") gives [m, 3, "short12", 4, "short12"], which
        // refuses reads from position 1 in steps of two, as index and then text.
        Object[] all = new Object[changes.length + 1];
        all[0] = message;
        System.arraycopy(changes, 0, all, 1, changes.length);
        return all;
    }

    /** Fills the good form with each case's changes, taps, and checks the message and that nothing was sent. */
    private void refuses(View form, View button, int[] ids, String[] good, Object[]... cases) {
        // Every case starts again from the full good form, so one case's changes never carry into
        // the next.
        for (Object[] each : cases) {
            for (int i = 0; i < ids.length; i++)
                ((TextView) form.findViewById(ids[i])).setText(good[i]);
            for (int i = 1; i < each.length; i += 2)
                ((TextView) form.findViewById(ids[(Integer) each[i]])).setText((String) each[i + 1]);
            // Dialogs are counted before the tap, and an unchanged count afterwards shows the tap
            // opened none.
            int dialogs = ShadowDialog.getShownDialogs().size();
            button.performClick();
            String message = app.getString((Integer) each[0]);
            // The message doubles as the assertion label, so a failing check names its case.
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            // ResetPasswordActivity's startAnim hides its button while a request runs, and in
            // these forms a visible button after the tap shows the request step was not reached.
            assertEquals(message, View.VISIBLE, button.getVisibility());
            assertEquals(message, dialogs, ShadowDialog.getShownDialogs().size());
        }
    }

    /**
     * Fills the dialog's old, new and repeated password fields in that order.
     */
    private static void passwords(Dialog dialog, String oldPassword, String newPassword, String again) {
        ((TextView) dialog.findViewById(R.id.oldPassword)).setText(oldPassword);
        ((TextView) dialog.findViewById(R.id.newPassword)).setText(newPassword);
        ((TextView) dialog.findViewById(R.id.reNewPassword)).setText(again);
    }
}
