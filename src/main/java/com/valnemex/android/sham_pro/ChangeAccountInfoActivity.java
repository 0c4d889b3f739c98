/*
 * Lets a user edit their profile and change their password. On creation the profile is fetched
 * with the stored credentials and put into the form, and the country list is fetched into a
 * searchable spinner with the stored country preselected. Saving copies the form into the str_
 * fields, runs the validation chain and sends an edit_profile request with the stored password as
 * both old and new. The reset-password dialog instead sends the typed passwords together with the
 * values from the loaded profile. A successful update stores the country id and the new login,
 * then logs in again through SplashLoginActivity.Login.
 */
package com.valnemex.android.sham_pro;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.model.Country;
import com.valnemex.android.sham_pro.model.ProfileUser;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAccountInfoActivity extends MasterActivity {

    CustomEditText firstName, lastName, email, phoneNumber, address;
    CustomButton save, resetPassword;
    UserLogin userLogin;

    /**
     * These fields stage the values for requestUpdateInfoAccount. They are filled either by
     * getDataFromEditText or by the reset dialog plus getDataFromObject; str_id comes only from
     * fillData, so it stays null until the profile has loaded.
     */
    String
            str_first_name,
            str_last_name,
            str_email,
            str_phone_number,
            str_address,
            str_old_password,
            str_password,
            str_id;

    ProfileUser profileUser;

    Dialog dialogLoading;

    View divider;
    SearchableSpinner spinner_Country;

    /**
     * -1 means no country is chosen yet, and validateCountryId rejects that value.
     */
    private int idCountrySelected = -1;
    private ArrayList<Country> listCountry;
    private String titleCountrySelected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_account_info);
        // divider and resetPassword are used just below without being looked up here, so this
        // relies on findViewsById having run during super.onCreate.
        super.onCreate(savedInstanceState);

        context = this;
        userLogin = Shared.getUserLogin(context);

        // Social media accounts have no password to reset
        if (!userLogin.getSocial_media_id().equals("0")) {
            // The divider is hidden together with the reset button it sits next to.
            divider.setVisibility(View.GONE);
            resetPassword.setVisibility(View.GONE);
        }


        requestGetInfoAccount();
        setupToolbar(getString(R.string.change_account_info));
    }

    @Override
    protected void findViewsById() {
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        email = findViewById(R.id.email);
        phoneNumber = findViewById(R.id.phoneNumber);
        address = findViewById(R.id.address);
        divider = findViewById(R.id.divider);
        save = findViewById(R.id.saveEdit);
        resetPassword = findViewById(R.id.resetPassword);
        spinner_Country = findViewById(R.id.Spinner_Country);
        // The request is asynchronous; its callback fills listCountry, which assignActions
        // creates, so that list must exist before the response arrives.
        requestGetCountry();

    }

    @Override
    protected void assignActions() {

        save.setOnClickListener(view -> {
            getDataFromEditText();

            if (validate()) {
                requestUpdateInfoAccount();
            }

        });

        resetPassword.setOnClickListener(view -> showDialogResetPassword());

        listCountry = new ArrayList<>();
        spinner_Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listCountry directly because the spinner's adapter is built
                // from that list in the same order.
                idCountrySelected = listCountry.get(position).getId();
                titleCountrySelected = listCountry.get(position).getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void fillData(ProfileUser profileUser) {
        firstName.setText(profileUser.getFirst_name());
        lastName.setText(profileUser.getLast_name());
        email.setText(profileUser.getEmail());
        phoneNumber.setText(profileUser.getPhone());
        address.setText(profileUser.getAddress());
        // The id is kept for the update request, which identifies the account by it.
        str_id = profileUser.getId();
    }

    private void requestGetInfoAccount() {
        showDialogLoading();

        UserLogin user = Shared.getUserLogin(context);
        Log.e(" userLogin", user.getSocial_media_id());
        Log.e(" userLogin", user.getUsername());

        // The profile is looked up with the stored username, password and social media id, not
        // with the id.
        Call<ProfileUser> call = ValManger.api.getInfoAccount("get_profile", user.getUsername(), user.getPassword(), user.getSocial_media_id());

        call.enqueue(new Callback<ProfileUser>() {
            @Override
            public void onResponse(Call<ProfileUser> call, Response<ProfileUser> response) {
                stopDialogLoading();
                if (response.isSuccessful()) {
                    profileUser = response.body();
                    fillData(profileUser);
                } else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<ProfileUser> call, Throwable t) {
                stopDialogLoading();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestUpdateInfoAccount() {
        showDialogLoading();


        Call<MasterModel> call = ValManger.api.updateProfile(
                "edit_profile",
                str_first_name,
                str_last_name,
                str_email,
                str_phone_number,
                str_address,
                str_old_password,
                str_password,
                str_id, idCountrySelected,
                userLogin.getSocial_media_id());
        call.enqueue(new Callback<MasterModel>() {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopDialogLoading();
                if (response.isSuccessful()) {
                    // Each server error is shown as its own toast, and nothing is stored locally.
                    if (response.body().isError()) {
                        for (
                                String errors : response.body().getErrors())
                            Toast.makeText(context, errors, Toast.LENGTH_SHORT).show();

                    } else {
                        // The local copies are updated only after the server accepts the change,
                        // and then a fresh login is made with the submitted email and password.
                        Shared.setCountryId(context, idCountrySelected);
                        Shared.setUserLogin(context, new UserLogin(str_email, str_password, str_id, userLogin.getSocial_media_id()));
                        Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                        SplashLoginActivity.Login(context, str_email, str_password, userLogin.getSocial_media_id(), true);
                    }
                } else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                showToastMessage(getString(R.string.connection_failed_please_try_again));
                stopDialogLoading();
            }
        });
    }

    /**
     * Reads the form for a plain profile save; old and new password are both set to the stored
     * password, so that request leaves the password unchanged.
     */
    private void getDataFromEditText() {
        str_first_name = firstName.getText().toString();
        str_last_name = lastName.getText().toString();
        str_email = email.getText().toString();
        str_phone_number = phoneNumber.getText().toString();
        str_address = address.getText().toString();
        UserLogin user = Shared.getUserLogin(context);
        str_old_password = user.getPassword();
        str_password = user.getPassword();
    }

    /**
     * Used on the password-change path: the profile is sent with the values as loaded, so unsaved
     * edits in the form are not sent with it. This requires profileUser to be non-null, which the
     * reset dialog checks first.
     */
    private void getDataFromObject() {
        str_first_name = profileUser.getFirst_name();
        str_last_name = profileUser.getLast_name();
        str_email = profileUser.getEmail();
        str_phone_number = profileUser.getPhone();
        str_address = profileUser.getAddress();
    }

    private void showDialogResetPassword() {
        Dialog dialogResetPassword = new Dialog(context, R.style.Theme_DialogCustom);
        dialogResetPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogResetPassword.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        dialogResetPassword.setContentView(R.layout.design_dialog_reset_password);
        dialogResetPassword.setCancelable(false);

        CustomEditText oldPassword = dialogResetPassword.findViewById(R.id.oldPassword);
        CustomEditText newPassword = dialogResetPassword.findViewById(R.id.newPassword);
        CustomEditText reNewPassword = dialogResetPassword.findViewById(R.id.reNewPassword);

        CustomButton ok = dialogResetPassword.findViewById(R.id.ok);
        CustomButton cancel = dialogResetPassword.findViewById(R.id.cancel);
        // The checks run in order: old password present, profile loaded, then new password rules.
        // The dialog closes only after the request is sent, so a failed check keeps it open with
        // the input in place.
        ok.setOnClickListener(view -> {
            if (oldPassword.getText().toString().isEmpty())
                Toast.makeText(context, R.string.password_required, Toast.LENGTH_SHORT).show();
            else if (profileUser == null) // the profile did not load, so there is nothing to send
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            else if (validatePassword(newPassword.getText().toString(), reNewPassword.getText().toString())) {
                str_old_password = oldPassword.getText().toString();
                str_password = newPassword.getText().toString();
                getDataFromObject();
                requestUpdateInfoAccount();
                dialogResetPassword.cancel();
            }
        });

        cancel.setOnClickListener(view -> dialogResetPassword.cancel());

        dialogResetPassword.show();
    }

    private void showDialogLoading() {
        dialogLoading = new Dialog(context, R.style.Theme_DialogCustom);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        dialogLoading.setContentView(R.layout.design_dialog_loading);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogLoading.setCancelable(false);

        AVLoadingIndicatorView avLoading = dialogLoading.findViewById(R.id.progressDialogLoading);
        avLoading.show();

        dialogLoading.show();
    }

    private void stopDialogLoading() {
        AVLoadingIndicatorView avLoading = dialogLoading.findViewById(R.id.progressDialogLoading);
        if (avLoading != null)
            avLoading.hide();

        dialogLoading.cancel();
    }

    /**
     * The && chain stops at the first failing check, so only one toast appears; for example an
     * empty first name together with a bad email shows only the first-name message.
     */
    private boolean validate() {
        return validateFirstName(str_first_name) &&
               validateLastName(str_last_name) &&
               validateEmail(str_email) &&
               validateMobileNumber(str_phone_number) &&
               validateAddress(str_address) && validateCountryId(idCountrySelected);
    }

    private boolean validateFirstName(String firstName) {
        if (firstName.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_first_name));
            return false;
        } else if (!isValidFullName(firstName) || firstName.length() < 2) {
            showToastMessage(getString(R.string.please_enter_your_first_name_correctly));
            return false;
        }
        return true;
    }

    private boolean validateLastName(String lastName) {
        if (lastName.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_last_name));
            return false;
        } else if (!isValidFullName(lastName) || lastName.length() < 2) {
            showToastMessage(getString(R.string.please_enter_your_last_name_correctly));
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

    /**
     * The checks come in a fixed order: empty, re-entry empty, mismatch, then length; "abc123"
     * typed twice gets past the mismatch check and fails on its length of 6.
     */
    private boolean validatePassword(String password, String rePassword) {
        if (password.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_password));
            return false;
        } else if (rePassword.isEmpty()) {
            showToastMessage(getString(R.string.please_re_enter_your_password));
            return false;
        } else if (!password.equals(rePassword)) {
            showToastMessage(getString(R.string.password_does_not_match));
            return false;
        } else if (password.length() < 8) {
            showToastMessage(getString(R.string.password_must_be_8_characters_or_more));
            return false;
        }
        return true;
    }

    private boolean validateMobileNumber(String mobileNumber) {
        if (mobileNumber.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_mobile_number));
            return false;
        } else if (!isValidPhone(mobileNumber) || mobileNumber.length() != 10) {
            showToastMessage(getString(R.string.please_enter_valid_mobile_number));
            return false;
        }
        return true;
    }

    private boolean validateAddress(String address) {
        if (address.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_location));
            return false;
        } else if ((address.length() < 8)) {
            showToastMessage(getString(R.string.please_write_your_site_more_accurately));
            return false;
        }
        return true;
    }

    private boolean isValidPhone(String number) {
        String validationRegex = "\\d{10}|(?:\\d{3}-){2}\\d{4}|\\(\\d{3}\\)\\d{3}-?\\d{4}";
        Pattern phonePattern = Pattern.compile(validationRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = phonePattern.matcher(number);
        return matcher.find();
    }

    private boolean isValidEmail(String email) {
        // matches() requires the whole string to fit Android's email pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateCountryId(int idCountry) {
        if (idCountry == -1) {
            showToastMessage(getString(R.string.please_choose_country));
            return false;
        }
        return true;
    }

    private boolean isValidFullName(String name) {
        // Anchored at both ends, so find() has to match the whole name: letters from any script,
        // spaces, periods, apostrophes and hyphens; "Ann2" fails because of the digit.
        String validationRegex = "^[\\p{L} .'-]+$";
        Pattern fullNamePattern = Pattern.compile(validationRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = fullNamePattern.matcher(name);
        return matcher.find();
    }

    private void requestGetCountry() {
        Call<ArrayList<Country>> call = ValManger.api.getCountry("countries");
        call.enqueue(new Callback<ArrayList<Country>>() {
            @Override
            public void onResponse(Call<ArrayList<Country>> call, Response<ArrayList<Country>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // The list is cleared and refilled in place so the selection listener, which
                    // indexes it by position, sees the new entries.
                    listCountry.clear();
                    listCountry.addAll(response.body());
                    List<String> listItems = new ArrayList<>();
                    for (Country item : listCountry) listItems.add(item.getTitle());
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listItems);
                    spinner_Country.setAdapter(adapter);
                    // Shows the stored country, so a save that leaves the spinner alone keeps it.
                    for (int i = 0; i < listCountry.size(); i++)
                        if (listCountry.get(i).getId() == Shared.getCountryId(context)) spinner_Country.setSelection(i);
                } else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ArrayList<Country>> call, Throwable t) {
                if (!call.isCanceled())
                    Toast.makeText(context, context.getString(R.string.connection_failed_please_try_again), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
