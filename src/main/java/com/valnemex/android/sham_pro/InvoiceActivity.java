/*
 * Shows a checkout summary: the user's profile, the cart lines with totals and shipping, and a buy
 * button. onCreate reads the stored login and an optional coupon code, then starts two requests.
 * The profile request fills the contact fields. The cart request builds an AdapterInvoice that
 * fills the total and shipping views. Buying sends the coupon with the stored session id. Errors
 * are toasted and low-stock products are listed, while success starts a new session id, sets
 * ValManger.isBuyDone and closes the screen. A modal dialog covers the profile and buy calls, and
 * progressSplash covers the cart.
 */
package com.valnemex.android.sham_pro;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.adapter.AdapterInvoice;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.CartModel;
import com.valnemex.android.sham_pro.model.ProfileUser;
import com.valnemex.android.sham_pro.model.ResultBuy;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceActivity extends MasterActivity {


    RecyclerView recyclerViewInvoice;
    CustomTextView fullName, email, phoneNumber, address, totalPrice, totalCurrency, shippingValue, shippingCurrency, text_low_quantity;
    CustomButton BTN_buy;
    UserLogin userLogin;
    /**
     * This stays null when the launching intent has no "coupon_code" extra, and it is passed
     * unchanged to both the cart request and the buy request.
     */
    String couponCode;
    /**
     * Holds only the most recently shown dialog. stopDialogLoading closes whatever this refers to,
     * so each show should be paired with one stop.
     */
    Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice);
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate and before the requests, because the callbacks and toasts
        // use it.
        context = InvoiceActivity.this;
        // This screen requires a stored login, because its id is read in initializeRecyclerView().
        userLogin = Shared.getUserLogin(context);
        // The coupon must be read before initializeRecyclerView, since the cart request sends
        // couponCode.
        getDataFromIntent();
        requestGetInfoAccount();
        initializeRecyclerView();
    }

    @Override
    protected void findViewsById() {
        recyclerViewInvoice=findViewById(R.id.recyclerViewInvoice);
        fullName=findViewById(R.id.fullName);
        email=findViewById(R.id.email);
        phoneNumber=findViewById(R.id.phoneNumber);
        address=findViewById(R.id.address);
        totalPrice=findViewById(R.id.totalPrice);
        totalCurrency=findViewById(R.id.totalCurrency);
        shippingValue=findViewById(R.id.shippingValue);
        shippingCurrency=findViewById(R.id.shippingCurrency);
        BTN_buy = findViewById(R.id.BTN_buy);
        text_low_quantity = findViewById(R.id.text_low_quantity);
    }


    @Override
    protected void assignActions() {
        BTN_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestBuy();
            }
        });

    }

    private void fillData(ProfileUser profile) {
        String nameFull = profile.getFirst_name() + " " + profile.getLast_name();
        fullName.setText(nameFull);
        email.setText(profile.getEmail());
        phoneNumber.setText(profile.getPhone());
        address.setText(profile.getAddress());

    }
    private void initializeRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewInvoice.setLayoutManager(layoutManager);
        recyclerViewInvoice.setHasFixedSize(true);
        // The user id is passed as the adapter's session argument, while the server call itself
        // uses the stored session id.
        requestGetCart(userLogin.getId());
    }

    private void getDataFromIntent() {
        couponCode = getIntent().getStringExtra("coupon_code");
    }

    private void requestGetInfoAccount(){
        showDialogLoading();
        // Reads the login again rather than using the field, and dereferences it directly, so a
        // stored login is required here too.
        UserLogin userLogin = Shared.getUserLogin(context);
        ValManger.api.getInfoAccount("get_profile",userLogin.getUsername(),
                userLogin.getPassword(),
                userLogin.getSocial_media_id()).enqueue(new Callback<ProfileUser>() {
            @Override
            public void onResponse(Call<ProfileUser> call, Response<ProfileUser> response) {
                stopDialogLoading();
                if (response.isSuccessful() ){
                    ProfileUser profileUser = response.body();
                    if (profileUser!=null){
                        fillData(profileUser);
                    }
                } else
                    onFailure(null,null);
            }

            @Override
            public void onFailure(Call<ProfileUser> call, Throwable t) {
                stopDialogLoading();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void requestGetCart(String session_id) {
        startAnim();
        // An absent login is sent as an empty user id, so the cart is looked up by session id
        // alone.
        String userID = "";
        if (Shared.getUserLogin(context)==null){
            userID = "";
        }else {
            userID = Shared.getUserLogin(context).getId();
        }

        ValManger.api.getCart("get_cart",couponCode,userID,Shared.getSessionID(context)).enqueue(new Callback<CartModel>() {
            @Override
            public void onResponse(Call<CartModel> call, Response<CartModel> response) {
                stopAnim();
                if (response.isSuccessful()){
                    // The adapter receives the total and shipping views so it can fill them from
                    // the cart body, which must be non-null here.
                    AdapterInvoice adapterInvoice = new AdapterInvoice(response.body(), context,response.body().products,session_id,totalPrice,totalCurrency,shippingValue,shippingCurrency);
                    recyclerViewInvoice.setAdapter(adapterInvoice);
                }else
                    onFailure(null,null);
            }

            @Override
            public void onFailure(Call<CartModel> call, Throwable t) {
                stopAnim();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestBuy() {
        showDialogLoading();
        Log.d("sessoin_id", Shared.getSessionID(context));
        ValManger.api.buy("buy",couponCode,Shared.getSessionID(context)).enqueue(new Callback<ResultBuy>() {
            @Override
            public void onResponse(Call<ResultBuy> call, Response<ResultBuy> response) {
                if (response.isSuccessful()) {
                    // The dialog is closed before the body is examined. Non-2xx responses close it
                    // instead through onFailure.
                    stopDialogLoading();

                    if (response.body().isError()) {
                        List<String> errors = response.body().getErrors();
                        for (String error : errors) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }

                        // The low-quantity list must be non-null whenever isError is true.
                        if (!response.body().getProducts_low_quantity().isEmpty()) {

                            text_low_quantity.setVisibility(View.VISIBLE);
                            text_low_quantity.setText(R.string.There_is_not_enough_quantity);
                            text_low_quantity.append("\n");
                            // For two items A (2 left) and B (0 left), the label reads the
                            // heading, then "A - <Quantity_Available> 2", then a line of
                            // asterisks, then "B - <Quantity_Available> 0", each on its own line;
                            // the separator goes only before items after the first.
                            for (int i = 0; i < response.body().getProducts_low_quantity().size(); i++) {
                                ResultBuy.productsLowQuantity products = response.body().getProducts_low_quantity().get(i);


                                if (i > 0) {
                                    text_low_quantity.append("************");
                                    text_low_quantity.append("\n");
                                }
                                text_low_quantity.append(products.getTitle());
                                text_low_quantity.append(" - ");
                                text_low_quantity.append(getString(R.string.Quantity_Available));
                                text_low_quantity.append(" ");
                                text_low_quantity.append(products.getAvailable_quantity());
                                text_low_quantity.append("\n");

                            }
                        }
                    } else {
                        // Any low-stock list left from an earlier failed attempt is hidden before
                        // the screen closes.
                        text_low_quantity.setVisibility(View.GONE);
                        Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();
                        // A new session id is requested, so cart and buy calls made after the
                        // purchase use a different session from the one just bought.
                        ValManger.getNewSessionID(context);
                        // This shared flag is set before finish, so whichever screen returns next
                        // can see that a purchase completed.
                        ValManger.isBuyDone = true;
                        finish();
                    }
                } else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<ResultBuy> call, Throwable t) {
                stopDialogLoading();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void startAnim() {
        super.startAnim();
        // progressSplash is the cart loading indicator, shown on top of the base class's
        // animation.
        progressSplash.setVisibility(View.VISIBLE);

    }

    @Override
    public void stopAnim() {
        super.stopAnim();
        progressSplash.setVisibility(View.GONE);

    }

    private void showDialogLoading(){
        // A new Dialog is built on every call, so the previous reference in dialogLoading is
        // replaced.
        dialogLoading = new Dialog(context,R.style.Theme_DialogCustom);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLoading.setContentView(R.layout.design_dialog_loading);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.getWindow().getAttributes().gravity = Gravity.CENTER ;

        // The dialog cannot be cancelled, so only stopDialogLoading closes it once a request
        // finishes.
        dialogLoading.setCancelable(false);
        AVLoadingIndicatorView progressDialogLoading= dialogLoading.findViewById(R.id.progressDialogLoading);
        progressDialogLoading.show();
        dialogLoading.show();
    }




    private void stopDialogLoading(){
        AVLoadingIndicatorView progressDialogLoading= dialogLoading.findViewById(R.id.progressDialogLoading);
        if (progressDialogLoading!=null)
            progressDialogLoading.hide();
        // The dialog is cancelled even when the indicator view is missing, so a finished request
        // always releases the screen.
        dialogLoading.cancel();
    }

}
