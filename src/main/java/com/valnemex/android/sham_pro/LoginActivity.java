/*
 * Signs a user in either by email and password or through Facebook, and both ways are tied to a
 * country picked from a list fetched from the server. Email login checks the fields, stores the
 * country through Shared and passes the credentials to SplashLoginActivity.Login. Facebook login
 * runs through the SDK's LoginButton and CallbackManager and reads name, email and id from a Graph
 * "me" request. It then asks the server's login endpoint whether that social id is known. Known
 * users are logged in through SplashLoginActivity, and unknown ones go to AdditionalActivity to
 * complete the account, while a loading dialog covers the server check.
 */
package com.valnemex.android.sham_pro;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.Country;
import com.valnemex.android.sham_pro.model.ResultLogin_SingUp;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends MasterActivity {
    CustomButton Login;
    CustomButton signUp;
    CustomEditText email, password;
    CustomTextView forgetPassword;
    LoginButton LoginButtonFB;
    CallbackManager callbackManager;
    Dialog dialogLoading;
    /**
     * Id of the chosen country; -1 means none has been picked yet, which blocks email login.
     */
    private int idCountrySelected = -1;
    private String titleCountrySelected = "";
    /**
     * Filled from the server in the same order as the spinner adapter's titles, so a spinner
     * position indexes this list directly.
     */
    private ArrayList<Country> listCountry;
    SearchableSpinner spinner_Country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(getString(R.string.Login));
        context=LoginActivity.this;
        // Facebook


        LoginButtonFB.setReadPermissions("email","public_profile");
        // This manager must also receive onActivityResult calls, or the login button's callback
        // below never fires.
        callbackManager=CallbackManager.Factory.create();

        LoginButtonFB.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String userID=loginResult.getAccessToken().getUserId();
                Log.e("sucees","onSuccess");
                GraphRequest request= GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.e("sucees","onCompleted");
                        getUserInfoFromFacebook(object);
                    }
                });
                // The fields parameter limits the Graph response to the four keys that
                // getUserInfoFromFacebook reads.
                Bundle parameters=new Bundle();
                parameters.putString("fields","first_name,last_name,email,id");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // A cancelled or failed Facebook login leaves the user on this screen; errors are only
            // logged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Log.e("sucees",e.toString());
            }
        });
    }

    @Override
    protected void findViewsById() {
        Login = findViewById(R.id.Login);
        signUp = findViewById(R.id.signUp);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        forgetPassword = findViewById(R.id.forgetPassword);
        LoginButtonFB= findViewById(R.id.login_button);
        spinner_Country =  findViewById(R.id.Spinner_Country);
        // make request to get Country
        requestGetCountry();
    }

    @Override
    protected void assignActions() {
        // Email login needs a non-empty email, a non-empty password and a chosen country,
        // otherwise it shows a toast and stays. The country is stored before
        // SplashLoginActivity.Login runs with social id "0". The screen closes right after that
        // call.
        Login.setOnClickListener(view -> {
            String email1 = email.getText().toString();
            String password1 = password.getText().toString();

            if (email1.isEmpty() || password1.isEmpty() || idCountrySelected==-1) {
                showToastMessage(getString(R.string.Please_fill_in_the_fields));
                return;
            }
            //Click Login
            Shared.setCountryId(context,idCountrySelected);
            SplashLoginActivity.Login(context, email1, password1, "0",true);
            // finishAfterTransition exists only from API 21, so older devices fall back to plain
            // finish.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
            else finish();
        });
        signUp.setOnClickListener(view -> {
            //Click signUp
            Intent intent = new Intent(context, SignUpActivity.class);
            startActivity(intent);
        });
        forgetPassword.setOnClickListener(view -> {
            //Click Forget Password
            Intent intent = new Intent(context, ResetPasswordActivity.class);
            startActivity(intent);
        });
        listCountry = new ArrayList<>();
        spinner_Country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is valid in listCountry because the adapter was built from that list
                // in the same order.
                idCountrySelected=listCountry.get(i).getId();
                titleCountrySelected=listCountry.get(i).getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
     /** Reads the Facebook profile fields and checks whether the user already exists */
    private void getUserInfoFromFacebook(JSONObject object) {
        try {
            // A missing key throws JSONException, which is only printed. In that case the server
            // check never runs and the user sees no message.
            String first_name = object.getString("first_name");
            String last_name = object.getString("last_name");
            String email = object.getString("email");
            String social_id = object.getString("id");
            isExistsFB_User(first_name, last_name, email,social_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the Facebook SDK; without this the login button's onSuccess,
        // onCancel and onError are never called.
        callbackManager.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /* check if user in data base */
    private void isExistsFB_User(String first_name, String last_name, String email,String social_media_id){
        showDialogLoading();
        // Sends the Facebook email with an empty password and the social id. An error flag in the
        // body is taken to mean that no account has this social id.
        ValManger.api.Login("login",email,"",idCountrySelected,social_media_id,Shared.getFireBaseToken(context)).enqueue(new Callback<ResultLogin_SingUp>() {
            @Override
            public void onResponse(Call<ResultLogin_SingUp> call, Response<ResultLogin_SingUp> response) {
                stopDialogLoading();
                // A non-successful HTTP status goes through onFailure, which closes the dialog and
                // shows the connection toast.
                if (response.isSuccessful()){
                    // social_media_id Is not Here
                    if (response.body().isError()){
                        // Send Facebook fields to AdditionalActivity to complete the account
                        Shared.setUserLogin(context,null);
                        Shared.setCountryId(context,-1); // Not Here Country
                        // The profile fields travel as extras for AdditionalActivity to complete
                        // the account; this screen then closes.
                        Intent intent =new Intent(context,AdditionalActivity.class);
                        intent.putExtra("key_firstName",first_name);
                        intent.putExtra("key_lastName",last_name);
                        intent.putExtra("key_Email",email);
                        intent.putExtra("key_social_media_id",social_media_id);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Save Country For Acc exists Data Base
                        Shared.setCountryId(context,idCountrySelected);
                        Shared.getCountryId(context);
                        Log.d("Login_Id","Login Activity");


                        // Logs the existing account in by social id with an empty password,
                        // through the same SplashLoginActivity path as email login.
                        SplashLoginActivity.Login(context,email,"",social_media_id,true);
                        finish();
                    }
                }
                else
                    onFailure(null,null);
            }

            @Override
            public void onFailure(Call<ResultLogin_SingUp> call, Throwable t) {
                stopDialogLoading();
                showToastMessage(getString(R.string.connection_failed_please_try_again));
            }
        });
    }
    /**
     * Builds a new full-width, transparent, centred dialog on each call. It is not cancelable, so
     * the user cannot dismiss it while the request runs. stopDialogLoading relies on dialogLoading
     * having been set here first.
     */
    private void showDialogLoading(){
        dialogLoading = new Dialog(context, R.style.Theme_DialogCustom);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialogLoading.setContentView(R.layout.design_dialog_loading);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogLoading.setCancelable(false);
        AVLoadingIndicatorView avi = dialogLoading.findViewById(R.id.progressDialogLoading);
        avi.show();
        dialogLoading.show();
    }
    private void stopDialogLoading(){
        // The null check covers a layout that lacks the indicator view; the dialog is cancelled
        // either way.
        AVLoadingIndicatorView avi = dialogLoading.findViewById(R.id.progressDialogLoading);
        if (avi!=null)
            avi.hide();
        dialogLoading.cancel();
    }
    // get Key hash For Connect to Facebook
    public String hashkey(Context context) {
        PackageInfo info;
        // Stays empty if the package lookup fails. When there are several signatures, each loop
        // pass overwrites it, so only the last signature's hash is returned.
        String keyhash = "";
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a line break, so the returned string ends with a newline.
                keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyhash);
            }

        } catch (PackageManager.NameNotFoundException e1) {
            // package not found: no key hash

        } catch (NoSuchAlgorithmException e) {
            // keep the last computed key hash

        }

        return keyhash;
    }
    // Get All Country
    private void requestGetCountry() {
        // Fetches the countries asynchronously. On success it replaces listCountry and rebuilds
        // the spinner adapter from the titles in the same order.
        ValManger.api.getCountry("countries").enqueue(new Callback<ArrayList<Country>>() {
            @Override
            public void onResponse(Call<ArrayList<Country>> call, Response<ArrayList<Country>> response) {
                   // A null body or an error status is treated like a network failure.
                   if (response.body()!=null && response.isSuccessful()) {
                       listCountry.clear();
                       listCountry.addAll(response.body());
                       ArrayList<String> arrayList = new ArrayList<>();
                       for (Country country : listCountry)
                           arrayList.add(country.getTitle());
                       ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, arrayList);
                       spinner_Country.setAdapter(adapter);
                   }
                   else
                       onFailure(call,null);
            }

            @Override
            public void onFailure(Call<ArrayList<Country>> call, Throwable t) {
                // Cancelled calls stay silent. A failed response passes its live call here, so it
                // still shows the toast.
                if (!call.isCanceled()) {
                    Toast.makeText(context, context.getString(R.string.connection_failed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
