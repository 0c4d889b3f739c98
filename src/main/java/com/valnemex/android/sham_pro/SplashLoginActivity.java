/*
 * Logs in behind a splash using the credentials passed in the launching intent. When the intent
 * carries a logout flag, it instead shows a logging-out message and closes after half a second
 * without contacting the server. Callers start it through the static Login helper, which packs the
 * extras that getDataFromIntent reads back. On success the returned email and id are saved with
 * the given password and social id, and the main screen opens only when goToHomePage was set. On a
 * server-reported error the stored login and country are cleared and the login screen opens; on a
 * network or HTTP failure a retry button appears.
 */
package com.valnemex.android.sham_pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.ResultLogin_SingUp;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashLoginActivity extends MasterActivity {

    CustomTextView textLogin;
    CustomButton Try_again;

    /**
     * Filled from the intent extras in getDataFromIntent and reused unchanged by the retry button.
     */
    String email, password, social_media_id;
    /**
     * Read from shared storage once in onCreate and sent with every login attempt, including
     * retries.
     */
    int countryId;
    boolean isLogout;
    boolean goToHomePage;

    /**
     * The extra keys here must match those read in getDataFromIntent; goToHomePage decides whether
     * MainActivity is opened after a successful login.
     */
    public static void Login(Context context, String email, String password, String social_media_id, boolean goToHomePage) {
        Intent i = new Intent(context, SplashLoginActivity.class);
        i.putExtra("email", email);
        i.putExtra("password", password);
        i.putExtra("social_media_id", social_media_id);
        i.putExtra("goToHomePage", goToHomePage);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash_login);
        super.onCreate(savedInstanceState);
        context = this;
        countryId = Shared.getCountryId(context);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkLogout();
        // The logout path never reads credentials and never calls the API; the 500 ms delay keeps
        // the logging-out text on screen briefly before the activity closes.
        if (isLogout) {
            new Handler().postDelayed(() -> {
                finish();
            }, 500);
        } else {
            getDataFromIntent();
            login(email, password, social_media_id);
        }
    }

    @Override
    protected void findViewsById() {
        progressSplash = findViewById(R.id.progressSplash);
        textLogin = findViewById(R.id.textLogin);
        Try_again = findViewById(R.id.Try_again);
    }

    @Override
    protected void assignActions() {
        // A retry reuses the credentials captured from the intent, so it sends exactly the same
        // request as the first attempt.
        Try_again.setOnClickListener((View view) -> {
            login(email, password, social_media_id);
        });
    }


    private void login(String email, String password, String social_media_id) {
        startAnim();
        // The retry button is hidden while a request is in flight and shown again only by
        // onFailure.
        Try_again.setVisibility(View.GONE);
        ValManger.api.Login("login", email, password, countryId, social_media_id, Shared.getFireBaseToken(context))
                .enqueue(new Callback<ResultLogin_SingUp>() {
                    @Override
                    public void onResponse(Call<ResultLogin_SingUp> call, Response<ResultLogin_SingUp> response) {
                        stopAnim();
                        if (response.isSuccessful()) {
                            ResultLogin_SingUp resultLogin_singUp = response.body();
                            // isError means the server answered but rejected the login. The saved
                            // login is cleared and the country set to -1 so the app no longer
                            // treats the user as logged in, then the login screen takes over.
                            if (resultLogin_singUp.isError()) {
                                for (String error : resultLogin_singUp.getErrors())
                                    showToastMessage(error);
                                Shared.setUserLogin(context, null);
                                Shared.setCountryId(context, -1);
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showSnackBarMessage(resultLogin_singUp.getResult());
                                // The email comes from the server response, while the password and
                                // social id are the ones that were sent, so the saved record can
                                // be replayed by SplashScreen on the next launch.
                                Shared.setUserLogin(context, new UserLogin(resultLogin_singUp.getEmail(), password, resultLogin_singUp.getId(), social_media_id));
                                if (goToHomePage) {
                                    startActivity(new Intent(context, MainActivity.class));
                                }
                                finish();
                            }
                        } else {
                            // A non-successful HTTP status is handled exactly like a network
                            // failure, so the user gets the retry button; the null arguments are
                            // not read by onFailure.
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultLogin_SingUp> call, Throwable t) {
                        stopAnim();
                        Try_again.setVisibility(View.VISIBLE);
                        showToastMessage(getString(R.string.connection_failed_please_try_again));
                    }
                });
    }

    @Override
    public void startAnim() {
        super.startAnim();
        textLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopAnim() {
        super.stopAnim();

        textLogin.setVisibility(View.GONE);
    }


    private void checkLogout() {
        // Defaults to false, so an intent without the logout extra always goes down the login
        // path.
        isLogout = getIntent().getBooleanExtra("logout", false);
        if (isLogout) {
            textLogin.setText(R.string.logging_out);
            textLogin.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromIntent() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        social_media_id = getIntent().getStringExtra("social_media_id");
        goToHomePage = getIntent().getBooleanExtra("goToHomePage", false);
    }
}
