/*
 * Completes a social-media sign-up by collecting the user's name, mobile number, address and
 * country before registering. Names, email and social id arrive as intent extras. The country list
 * is fetched from the API when the views are looked up, and it fills a searchable spinner whose
 * selection sets the country id. Pressing next checks the fields in turn and, if all pass, sends a
 * signup request with an empty password. On success the country id is saved,
 * SplashLoginActivity.Login is called with the same credentials and this screen closes.
 */
package com.valnemex.android.sham_pro;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomEditText;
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

public class AdditionalActivity extends MasterActivity {
    CustomEditText firstName, lastName, phoneNumber, address;
    SearchableSpinner spinner_Country;
    CustomButton next;
    /**
     * Email and social id only ever come from the intent; the two name strings start from the
     * intent but are overwritten from the edit texts each time next is pressed.
     */
    String str_email, str_firstName, str_lastName, str_social_media_id;
    /**
     * -1 means no country has been picked yet; validateCountryId rejects that value.
     */
    private int idCountrySelected=-1;
    private ArrayList<Country> listCountry;
    private String titleCountrySelected="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_additional);
        super.onCreate(savedInstanceState);
        context = this;
        // Must run after super.onCreate because it writes into firstName and lastName, which are
        // only assigned in findViewsById.
        getDataFromIntent();
    }

    @Override
    protected void findViewsById() {
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        phoneNumber = findViewById(R.id.phoneNumber);
        address = findViewById(R.id.address);
        spinner_Country = findViewById(R.id.Spinner_Country);
        next = findViewById(R.id.next);
        // The country request starts as soon as the spinner exists; its response refills
        // listCountry, which is created in assignActions, so that hook has to have run before the
        // response arrives.
        requestGetCountry();


    }

    @Override
    protected void assignActions() {
        next.setOnClickListener(v -> {
            String s_phoneNumber = phoneNumber.getText().toString();
            String s_address = address.getText().toString();
            str_firstName = firstName.getText().toString();
            str_lastName = lastName.getText().toString();

            // validate short-circuits, so only the first failing field shows its toast and later
            // fields are not checked.
            if (validate(str_firstName, str_lastName, s_phoneNumber, s_address, idCountrySelected)) {
                // The password argument is an empty string; requestRegister passes that same empty
                // value on to the login after a successful sign-up.
                requestRegister(str_firstName, str_lastName, str_email, "", s_phoneNumber, s_address, str_social_media_id, idCountrySelected);
            }

        });

        // requestGetCountry clears and refills this same list instance, so the index used in
        // onItemSelected always refers to the list the adapter was built from.
        listCountry = new ArrayList<>();

        spinner_Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listCountry directly because the spinner strings are built from
                // this list in the same order; for example position 2 is the third country
                // returned by the API.
                idCountrySelected = listCountry.get(position).getId();
                titleCountrySelected = listCountry.get(position).getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void getDataFromIntent() {
        str_firstName = getIntent().getStringExtra("key_firstName");
        str_lastName = getIntent().getStringExtra("key_lastName");
        str_email = getIntent().getStringExtra("key_Email");
        str_social_media_id = getIntent().getStringExtra("key_social_media_id");

        firstName.setText(str_firstName);
        lastName.setText(str_lastName);

    }

    /**
     * Checks run in form order: first name, last name, mobile, address, then country.
     */
    private boolean validate(String firstName, String lastName, String s_phoneNumber, String s_address, int idOfCountrySelected) {
        return validateFirstName(firstName) && validateLastName(lastName) && validateMobileNumber(s_phoneNumber)
                && validateAddress(s_address) && validateCountryId(idOfCountrySelected);
    }

    private void requestRegister(String firstName, String lastName, String s_email, String s_password,
                                 String s_mobileNumber, String s_address, String str_social_media_id, int idOfCountrySelected) {

        // startAnim here also hides the next button, so the form cannot be submitted again while
        // this call is pending.
        startAnim();
        Call<ResultLogin_SingUp> call = ValManger.api.SignUp("signup", firstName, lastName, s_password, s_email, s_mobileNumber,
                s_address, str_social_media_id, idOfCountrySelected, Shared.getFireBaseToken(context));
        call.enqueue(new Callback<ResultLogin_SingUp>() {
            @Override
            public void onResponse(Call<ResultLogin_SingUp> call, Response<ResultLogin_SingUp> response) {

                stopAnim();
                // A successful HTTP response can still carry application errors; each message gets
                // its own snackbar and the user stays on the form.
                if (response.isSuccessful()) {
                    ResultLogin_SingUp resultLogin = response.body();
                    if (resultLogin.isError()) {
                        for (String s : resultLogin.getErrors()) {
                            showSnackBarMessage(s);
                        }
                    } else {
                        // Stores the chosen country locally, then logs in with the same email,
                        // empty password and social id that were just registered.
                        Shared.setCountryId(context,idOfCountrySelected);
                        SplashLoginActivity.Login(context, s_email, s_password, str_social_media_id, true);
                        // finishAfterTransition exists only from API 21; older devices close with
                        // a plain finish.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }
                    }
                } else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ResultLogin_SingUp> call, Throwable t) {
                stopAnim();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void startAnim() {
        super.startAnim();
        next.setVisibility(View.GONE);
    }

    @Override
    public void stopAnim() {
        super.stopAnim();
        next.setVisibility(View.VISIBLE);
    }

    /**
     * Empty input gets one message; input shorter than two characters or holding anything other
     * than letters, spaces, periods, apostrophes or hyphens gets another. For example "Jo" passes,
     * while "J" and "J0e" fail.
     */
    private boolean validateFirstName(String s_name) {
        if (s_name.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_first_name));
            return false;
        } else if (isValidFullName(s_name) && s_name.length() >= 2) {
            return true;
        } else {
            showToastMessage(getString(R.string.please_enter_your_first_name_correctly));
            return false;
        }
    }

    /**
     * Same rules as validateFirstName, with last-name messages.
     */
    private boolean validateLastName(String s_lastName) {
        if (s_lastName.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_last_name));
            return false;
        } else if (isValidFullName(s_lastName) && s_lastName.length() >= 2) {
            return true;
        } else {
            showToastMessage(getString(R.string.please_enter_your_last_name_correctly));
            return false;
        }
    }


    /**
     * Requiring exactly 10 characters leaves only the ten-digit alternative of the pattern able to
     * pass, since the dashed and bracketed forms are 12 or 13 characters long; so "0991234567"
     * passes while "099-123-4567" fails.
     */
    private boolean validateMobileNumber(String s_mobileNumber) {
        if (s_mobileNumber.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_mobile_number));
            return false;
        } else if (isValidPhone(s_mobileNumber) && s_mobileNumber.length() == 10) {
            return true;
        } else {
            showToastMessage(getString(R.string.please_enter_valid_mobile_number));
            return false;
        }
    }

    /**
     * Only length is checked: "Main St" (7 characters) is rejected, while "Main St 1" (9) is
     * accepted.
     */
    private boolean validateAddress(String s_address) {
        if (s_address.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_your_location));
            return false;
        } else if (s_address.length() < 8) {
            showToastMessage(getString(R.string.please_write_your_site_more_accurately));
            return false;
        } else {
            return true;
        }
    }

    /**
     * find is unanchored, so the pattern may match anywhere in the text; the caller's exact-length
     * check is what limits the whole input.
     */
    private boolean isValidPhone(String target) {
        final String PHONE_PATTERN = "\\d{10}|(?:\\d{3}-){2}\\d{4}|\\(\\d{3}\\)\\d{3}-?\\d{4}";
        Pattern pattern = Pattern.compile(PHONE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        return matcher.find();
    }

    /**
     * This pattern is anchored with ^ and $, so every character must match, and \p{L} accepts
     * letters from any script, Arabic and Turkish included.
     */
    private boolean isValidFullName(String target) {
        final String FULL_NAME_PATTERN = "^[\\p{L} .'-]+$";
        Pattern pattern = Pattern.compile(FULL_NAME_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        return matcher.find();
    }

    private void requestGetCountry() {
        Call<ArrayList<Country>> call = ValManger.api.getCountry("countries");
        call.enqueue(new Callback<ArrayList<Country>>() {
            @Override
            public void onResponse(Call<ArrayList<Country>> call, Response<ArrayList<Country>> response) {

                // The body is checked for null before the status, and an empty or unsuccessful
                // response is sent to onFailure with a null throwable.
                if (response.body() != null && response.isSuccessful()) {
                    listCountry.clear();
                    listCountry.addAll(response.body());
                    ArrayList<String> strings = new ArrayList<>();
                    for (Country country : listCountry) {
                        strings.add(country.getTitle());
                    }
                    ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item,
                            strings);
                    spinner_Country.setAdapter(aa);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Country>> call, Throwable t) {
                // A cancelled call shows no toast; every other failure does, including the
                // null-throwable case from onResponse.
                if (!call.isCanceled()) {
                    Toast.makeText(context, context.getString(R.string.connection_failed_please_try_again), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * The id stays -1 until onItemSelected first fires, so a spinner that never loaded or never
     * got a selection is rejected here.
     */
    private boolean validateCountryId(int idOfCountrySelected) {
        if (idOfCountrySelected == -1) {
            showToastMessage(getString(R.string.please_choose_country));
            return false;
        } else {
            return true;
        }
    }
}
