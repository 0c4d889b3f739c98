/*
 * Registration form that reads seven text fields and a country chosen from a searchable spinner.
 * It checks them in a fixed order, showing a toast for the first rule that fails, then sends a
 * signup request. On success it stores the country id, hands the same email and password to
 * SplashLoginActivity.Login and closes. The country list is fetched once the views are bound and
 * kept in listCountry, whose positions match the spinner adapter. startAnim and stopAnim hide the
 * register button while a request is running.
 */
package com.valnemex.android.sham_pro;

import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.Country;
import com.valnemex.android.sham_pro.model.ResultLogin_SingUp;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends MasterActivity {
    CustomEditText firstName, lastName, email, password, rePassword, phoneNumber, address;
    CustomButton register;
    CustomTextView back;
    SearchableSpinner spinner_Country;
    /**
     * Parallel to the spinner's titles: a spinner position indexes this list to find the chosen
     * country.
     */
    private ArrayList<Country> listCountry;
    /**
     * -1 means no country chosen yet, which validateCountryId rejects.
     */
    private int idCountrySelected = -1;
    private String titleCountrySelected = "";

    @Override
    protected void assignActions() {

        // Field values are read when the button is tapped, and the request is sent only if every
        // check passes.
        register.setOnClickListener(v -> {
            String fName = firstName.getText().toString();
            String lName = lastName.getText().toString();
            String email = this.email.getText().toString();
            String phoneNumber = this.phoneNumber.getText().toString();
            String password = this.password.getText().toString();
            String rePassword = this.rePassword.getText().toString();
            String address = this.address.getText().toString();
            if (validate(fName, lName, email, password, rePassword, phoneNumber, address, idCountrySelected)) {
                requestRegister(fName, lName, email, password, phoneNumber, address, idCountrySelected);
            }
        });

        back.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        });

        listCountry = new ArrayList<>();
        spinner_Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for listCountry because the adapter is built from this
                // same list in the same order.
                idCountrySelected = listCountry.get(position).getId();
                titleCountrySelected = listCountry.get(position).getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void findViewsById() {
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        rePassword = findViewById(R.id.rePassword);
        phoneNumber = findViewById(R.id.phoneNumber);
        address = findViewById(R.id.address);
        register = findViewById(R.id.register);
        back = findViewById(R.id.back);
        spinner_Country = findViewById(R.id.Spinner_Country);
        // The country request starts as soon as the views are bound, so the spinner fills
        // asynchronously.
        requestGetCountry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_up);
        super.onCreate(savedInstanceState);
        context = this;
        setupToolbar(getString(R.string.signUp));
    }

    private boolean validate(String firstName, String lastName, String email, String password, String rePassword, String phoneNumber, String address, int idCountry) {
        // The && chain stops at the first failing check, so only one toast appears per tap.
        // Example: an empty email and a short password show only the enter-an-email toast.
        return validateFirstName(firstName) && validateLastName(lastName) &&
                validateEmail(email) && validatePassword(password, rePassword) &&
                validateMobileNumber(phoneNumber) && validateAddress(address) &&
                validateCountryId(idCountry);
    }

    /**
     * A name must be non-empty, contain only letters, spaces, dots, apostrophes or hyphens, and be
     * at least two characters long. Example: "Al" passes, "A" fails on length, "J0hn" fails on the
     * pattern.
     */
    private boolean validateFirstName(String firstName) {
        if (firstName.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_first_name));
            return false;
        } else if (!isValidFullName(firstName) || firstName.length() < 2) {
            showToastMessage(getString(R.string.please_enter_your_first_name_correctly));
            return false;
        } else
            return true;
    }

    private boolean validateLastName(String lastName) {
        if (lastName.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_last_name));
            return false;
        } else if (!isValidFullName(lastName) || lastName.length() < 2) {
            showToastMessage(getString(R.string.please_enter_your_last_name_correctly));
            return false;
        } else
            return true;
    }

    private boolean validateEmail(String email) {
        if (email.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_an_email));
            return false;
        } else if (!isValidEmail(email)) {
            showToastMessage(getString(R.string.please_enter_valid_email));
            return false;
        } else
            return true;
    }

    /**
     * Checks run in this order: empty password, empty repeat, mismatch, then length. Example:
     * "abc123" typed twice passes the match check and then fails the eight-character minimum.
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
        } else
            return true;
    }

    /**
     * With the length fixed at ten, the only alternative of isValidPhone that can fit is ten
     * digits, so this accepts exactly ten digits. Example: "0912345678" passes, while
     * "091-234-5678" is twelve characters and fails.
     */
    private boolean validateMobileNumber(String phoneNumber) {
        if (phoneNumber.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_mobile_number));
            return false;
        } else if (!isValidPhone(phoneNumber) || phoneNumber.length() != 10) {
            showToastMessage(getString(R.string.please_enter_valid_mobile_number));
            return false;
        } else
            return true;
    }

    /**
     * An address needs at least eight characters; its content is not otherwise checked.
     */
    private boolean validateAddress(String address) {
        if (address.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_location));
            return false;
        } else if (address.length() < 8) {
            showToastMessage(getString(R.string.please_write_your_site_more_accurately));
            return false;
        } else
            return true;
    }

    private boolean validateCountryId(int idCountry) {
        if (idCountry == -1) {
            showToastMessage(getString(R.string.please_choose_country));
            return false;
        } else
            return true;
    }

    /**
     * find accepts a match anywhere in the string, so on its own it does not reject extra
     * characters; validateMobileNumber adds the length check.
     */
    private boolean isValidPhone(String number) {
        String expression = "\\d{10}|(?:\\d{3}-){2}\\d{4}|\\(\\d{3}\\)\\d{3}-?\\d{4}";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(number);
        return matcher.find();
    }

    private boolean isValidEmail(String input) {
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    /**
     * The ^ and $ anchors make find cover the whole string, and \p{L} accepts letters from any
     * script.
     */
    private boolean isValidFullName(String str) {
        Pattern pattern = Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    private void requestRegister(String fName, String lName, String email, String password, String phoneNumber, String address, int idCountry) {
        // The register button is hidden for the duration of the request, and both callbacks
        // restore it.
        startAnim();
        ValManger.api.SignUp("signup", fName, lName, password, email, phoneNumber, address, "0", idCountry, Shared.getFireBaseToken(context)).enqueue(new Callback<ResultLogin_SingUp>() {
            @Override
            public void onResponse(Call<ResultLogin_SingUp> call, Response<ResultLogin_SingUp> response) {
                stopAnim();
                if (response.isSuccessful()) {
                    // A body flagged as an error has each server message shown as a snackbar and
                    // the form stays open; a non-successful HTTP response only stops the
                    // animation.
                    ResultLogin_SingUp result = response.body();
                    if (result.isError()) {
                        for (String error : result.getErrors()) {
                            showSnackBarMessage(error);
                        }
                    } else {
                        // The country id is stored before the login hand-off, and this screen
                        // closes right after starting it.
                        Shared.setCountryId(context, idCountry);
                        SplashLoginActivity.Login(context, email, password, "0", false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultLogin_SingUp> call, Throwable t) {
                stopAnim();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hiding the register button keeps it from being tapped again while the animation runs.
     */
    @Override
    public void startAnim() {
        super.startAnim();
        register.setVisibility(View.GONE);
    }

    @Override
    public void stopAnim() {
        super.stopAnim();
        register.setVisibility(View.VISIBLE);
    }

    /**
     * A null body or an unsuccessful response is routed to onFailure with a null throwable.
     * listCountry is cleared and refilled so that its positions line up with the new adapter.
     */
    private void requestGetCountry() {
        ValManger.api.getCountry("countries").enqueue(new Callback<ArrayList<Country>>() {
            @Override
            public void onResponse(Call<ArrayList<Country>> call, Response<ArrayList<Country>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    listCountry.clear();
                    listCountry.addAll(response.body());
                    ArrayList<String> titles = new ArrayList<>();
                    for (Country country : listCountry) {
                        titles.add(country.getTitle());
                    }

                    ArrayAdapter<String> adapterCountry = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item,
                            titles);
                    spinner_Country
                            .setAdapter(adapterCountry);
                } else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ArrayList<Country>> call, Throwable t) {
                // No toast is shown for a call that was canceled.
                if (!call.isCanceled())
                    Toast.makeText(context, context.getString(R.string.connection_failed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
