/*
 * Collects a contact form of name, email, phone, subject and message, checks the fields in turn
 * and posts them to the server through the shared Retrofit API. The send button's listener reads
 * all five fields and runs the validators in order. Only when every check passes does it call
 * requestContactUs. That request hides the send button through startAnim while it is in flight and
 * shows it again in stopAnim. It then reports the server's errors or result in snackbars and
 * empties the fields on success.
 */
package com.valnemex.android.sham_pro;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends MasterActivity {

    CustomTextView back;
    CustomEditText fullName, email, phoneNumber, subject, message;
    CustomButton send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because findViewsById reads views from it, so
        // the content view must exist before whatever calls that method.
        setContentView(R.layout.activity_contact_us);
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.contact_us));
    }

    @Override
    protected void findViewsById() {
        fullName = findViewById(R.id.fullName);
        email = findViewById(R.id.email);
        phoneNumber = findViewById(R.id.phoneNumber);
        subject = findViewById(R.id.subject);
        message = findViewById(R.id.message);
        send = findViewById(R.id.send);
        back = findViewById(R.id.back);
    }

    @Override
    protected void assignActions() {
        // The fields are read as plain strings at click time, so the values that are validated are
        // the same values that are sent.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = fullName.getText().toString();
                String mail = email.getText().toString();
                String phone = phoneNumber.getText().toString();
                String sub = subject.getText().toString();
                String msg = message.getText().toString();

                // Validation happens before any network call, so an invalid form never starts the
                // loading animation.
                if (validate(name, mail, phone, sub, msg)) {
                    requestContactUs(name, mail, phone, sub, msg);
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition exists only from API 21, so older devices fall back to a
                // plain finish.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * The && chain stops at the first failing check, so only one toast appears per tap, in the
     * order name, email, phone, subject, message.
     */
    private boolean validate(String fullName, String email, String phoneNumber, String subject, String message) {
        return validateFullName(fullName) && validateEmail(email) &&
                validateMobileNumber(phoneNumber) && validateSubject(subject) && validateMessage(message);

    }

    private void requestContactUs(String fullName, String email, String phoneNumber, String subject, String message) {
        // startAnim also hides the send button, which stops a second tap from sending a duplicate
        // request while this one is pending.
        startAnim();
        ValManger.api.contactUs("Contact", fullName, email, phoneNumber, subject, message).enqueue(new Callback<MasterModel>() {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopAnim();
                // A non-2xx response only stops the animation and shows no message.
                if (response.isSuccessful()) {
                    MasterModel model = response.body();
                    // When the server marks the result as an error, each message in its error list
                    // is shown as its own snackbar, and the fields keep their text so the user can
                    // correct them.
                    if (model.isError()) {
                        // show errors
                        List<String> errors = model.getErrors();
                        for (String error : errors) {
                            showSnackBarMessage(error);
                        }
                    } else {
                        // show success message
                        showSnackBarMessage(model.getResult());

                        // clear fields
                        ContactUsActivity.this.fullName.setText("");
                        ContactUsActivity.this.email.setText("");
                        ContactUsActivity.this.phoneNumber.setText("");
                        ContactUsActivity.this.subject.setText("");
                        ContactUsActivity.this.message.setText("");
                    }

                }

            }

            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                // A network or parsing failure leaves the form filled and asks the user to retry.
                stopAnim();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void startAnim() {
        super.startAnim();
        // The button is hidden in addition to the base class's animation, and stopAnim below
        // restores it.
        send.setVisibility(View.GONE);
    }

    @Override
    public void stopAnim() {
        super.stopAnim();
        send.setVisibility(View.VISIBLE);
    }

    private boolean validateFullName(String fullName) {
        if (fullName.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_name));
            return false;

        } else if (!isValidFullName(fullName) || fullName.length() < 2) {
            showToastMessage(getString(R.string.please_enter_your_name_correctly));
            return false;
        }
        return true;
    }

    private boolean validateEmail(String email) {
        if (email.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_an_email));
            return false;

        } else if (!isValidEmail(email)) {
            showToastMessage(getString(R.string.please_enter_valid_email));
            return false;
        }
        return true;

    }

    private boolean validateMobileNumber(String phoneNumber) {
        if (phoneNumber.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_mobile_number));
            return false;

        } else if (!isValidPhone(phoneNumber) || phoneNumber.length() != 10) {
            showToastMessage(getString(R.string.please_enter_valid_mobile_number));
            return false;
        }

        return true;

    }

    private boolean validateSubject(String subject) {
        if (subject.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_title_for_the_message));
            return false;

        } else if (subject.length() < 2) {
            showToastMessage(getString(R.string.Please_write_the_title_more_accurately));
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here, so a message made only of spaces is accepted.
     */
    private boolean validateMessage(String message) {
        if (message.isEmpty()) {
            showToastMessage(getString(R.string.please_ente_message));
            return false;
        }
        return true;
    }

    private boolean isValidPhone(String phone) {
        // find() matches anywhere in the input because the pattern is not anchored; the caller's
        // length check limits what is accepted.
        String expression = "\\d{10}|(?:\\d{3}-){2}\\d{4}|\\(\\d{3}\\)\\d{3}-?\\d{4}";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }


    private boolean isValidEmail(String target) {
        // Uses Android's built-in email pattern, which must match the whole string.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidFullName(String fullName) {
        // The ^ and $ anchors make find() match the whole string. \p{L} accepts letters from any
        // script, so Arabic and Latin names both pass.
        String expression = "^[\\p{L} .'-]+$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(fullName);
        return matcher.find();
    }

}
