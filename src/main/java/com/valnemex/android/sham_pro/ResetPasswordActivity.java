/*
 * Checks an entered email on the device, then sends it to the server with the action
 * "reset_password" and shows the reply. While the request runs, startAnim hides the send button,
 * and stopAnim shows it again on each outcome. Server errors and the result text go to snackbars.
 * A failed call or a non-2xx reply gives a please_try_again toast.
 */
package com.valnemex.android.sham_pro;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomEditText;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.utility.ValManger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to reset the password of the entered email, with the action "reset_password".
 */
public class ResetPasswordActivity extends MasterActivity {

    CustomEditText email;
    CustomButton send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_password);
        super.onCreate(savedInstanceState);
        context = this;
        setupToolbar(getString(R.string.reset_password));
    }

    @Override
    protected void findViewsById() {
        email = findViewById(R.id.email);
        send = findViewById(R.id.send);
    }

    @Override
    protected void assignActions() {
        send.setOnClickListener(view -> {
            String mail = email.getText().toString();
            // Only an address that passes both checks is sent, so a refused one costs no request.
            if (validateEmail(mail))
                requestResetPassword(mail);
        });
    }

    /**
     * Emptiness is tested first, so an empty field gets its own message rather than the
     * invalid-format one. Patterns.EMAIL_ADDRESS must match the whole string, so text around an
     * address fails.
     */
    private boolean validateEmail(String email) {
        if (email.isEmpty()) {
            showToastMessage(getString(R.string.please_enter_an_email));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToastMessage(getString(R.string.please_enter_valid_email));
            return false;
        }
        return true;
    }

    private void requestResetPassword(String mail) {
        startAnim();
        // Both callbacks call stopAnim first, so the button comes back whether the call succeeds,
        // is refused or fails.
        ValManger.api.resetPassword("reset_password", mail).enqueue(new Callback<MasterModel>() {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopAnim();
                // An HTTP error reply is passed to onFailure with a null throwable; onFailure
                // never reads it and shows the same toast as a network failure.
                if (response.isSuccessful()) {
                    MasterModel model = response.body();
                    // A 2xx reply can still report errors, and each message in getErrors gets its
                    // own snackbar, in order.
                    if (model.isError()) {
                        for (String error : model.getErrors())
                            showSnackBarMessage(error);
                    } else
                        showSnackBarMessage(model.getResult());
                } else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                stopAnim();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void startAnim() {
        super.startAnim();
        // Hidden while the request runs, so it is sent only once.
        send.setVisibility(View.GONE);
    }

    @Override
    public void stopAnim() {
        super.stopAnim();
        send.setVisibility(View.VISIBLE);
    }
}
