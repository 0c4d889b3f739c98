/*
 * Shows the signed-in or guest shopper's cart, fetched from the server with the session id, the
 * user id (empty for guests) and the current coupon code. Every fetch puts up a blocking loading
 * dialog, then hands the response to AdapterCart along with the total, shipping and discount views
 * and the buy button. myCouponCode is the state shared by all paths: the coupon button sets it and
 * refetches, the buy button forwards it to InvoiceActivity, and onResume refetches with it once
 * ValManger.isBuyDone has been set. The clear-cart menu item asks for confirmation and then
 * delegates the clearing to the adapter.
 */
package com.valnemex.android.sham_pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.adapter.AdapterCart;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.CartModel;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartActivity extends MasterActivity {

    RecyclerView recyclerViewCart;
    TextView totalPrice;
    CustomButton BTN_buy;
    EditText couponText;
    CustomTextView discountValue;
    CustomTextView shippingValue;
    CustomTextView discountCurrency;
    CustomTextView shippingCurrency;
    CustomButton BTN_AddCoupoun;


    Dialog dialogLoading;

    /**
     * Empty means no coupon: the empty string is still sent to the server, and onResponse shows no
     * coupon messages for it.
     */
    String myCouponCode="";
    UserLogin userLogin;
    CustomTextView  totalCurrency;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cart);
        // recyclerViewCart is used just below without being looked up here, so this relies on
        // findViewsById having run during super.onCreate, which in turn needs the layout to be set
        // first.
        super.onCreate(savedInstanceState);

        context=this;
        userLogin= Shared.getUserLogin(context);
        // Cleared so the onResume that follows creation does not fetch the cart a second time;
        // only a later true value makes returning to this screen reload the cart.
        ValManger.isBuyDone =false;

        initializeRecyclerView(myCouponCode);
        setSupportActionBar(findViewById(R.id.toolbar));
        setupToolbar(getString(R.string.my_cart));
    }

    @Override
    protected void findViewsById() {
        couponText=findViewById(R.id.coupon);
        recyclerViewCart = findViewById(R.id.recyclerViewCart);
        totalPrice = findViewById(R.id.totalPrice);
        totalCurrency =findViewById(R.id.totalCurrency);
        shippingValue =findViewById( R.id.shippingValue);
        discountValue =findViewById( R.id.discountValue);
        shippingCurrency =findViewById(R.id.shippingCurrency);
        discountCurrency =findViewById( R.id.discountCurrency);
        BTN_buy = findViewById( R.id.BTN_buy);
        BTN_AddCoupoun = findViewById( R.id.BTN_AddCoupoun);
    }

    @Override
    protected void assignActions() {
        BTN_buy.setOnClickListener(view -> {
            Intent intent = new Intent(context, InvoiceActivity.class);
            // Sends the coupon last applied with the add-coupon button, not whatever is in the
            // text box now, so text typed but not applied is not forwarded.
            intent.putExtra("coupon_code",myCouponCode);
            startActivity(intent);

        });

        BTN_AddCoupoun.setOnClickListener(view -> {
            // Any text is accepted, including empty; an empty box drops the coupon and reloads the
            // cart with no coupon message.
            myCouponCode = couponText.getText().toString();
            discountValue.setWidth(100);

            initializeRecyclerView(myCouponCode);

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_cart_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_clear_cart)
        {
            showDialogConfirmClearCart();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (ValManger.isBuyDone)
            initializeRecyclerView(myCouponCode);
    }

    /**
     * The parameter shadows the field, but every caller passes the field, so both hold the same
     * code.
     */
    private void initializeRecyclerView(String myCouponCode)
    {
        // A new layout manager is attached on every reload, replacing the previous one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewCart.setLayoutManager(linearLayoutManager);
        recyclerViewCart.hasFixedSize();

        requestGetCart(Shared.getSessionID(context),myCouponCode);
    }

    private void requestGetCart(String sessionID,String myCouponCode)
    {
        showDialogLoading();
        // Guests have no stored login, so an empty user id is sent and the cart is found by the
        // session id alone.
        String UserID="";
        if(Shared.getUserLogin(context)==null)
            UserID="";
        else
            UserID=Shared.getUserLogin(context).getId();

        Call<CartModel> call = ValManger.api.getCart("get_cart", myCouponCode, UserID, sessionID);
        Log.e( "session_id", "= " +sessionID);
        Log.e( "user_id", "= " +UserID);

        call.enqueue(new Callback<CartModel>() {
            @Override
            public void onResponse(Call<CartModel> call, Response<CartModel> response) {
                stopDialogLoading();

                if (response.isSuccessful())
                {
                    // A non-empty cart gets an adapter and, when a coupon was entered, a message:
                    // each server error is shown in turn, or else the server's result text.
                    if (response.body().products.size() > 0)
                    {

                        AdapterCart adapterCart = new AdapterCart(context, response.body(), response.body().products, totalPrice,BTN_buy,totalCurrency,shippingValue,discountValue,shippingCurrency,discountCurrency);
                        recyclerViewCart.setAdapter(adapterCart);
                        // Only report coupon results when a coupon was actually entered
                        if(!"".equals(myCouponCode))
                        {
                            if(response.body().isError())
                            {
                                for (String errors : response.body().getErrors())
                                    showSnackBarMessage(errors);
                            }
                            else
                            {
                                discountValue.setWidth(100);
                                showSnackBarMessage(response.body().getResult());
                            }
                        }

                    } else {
                        // For an empty cart the total and shipping currency labels are hidden; the
                        // adapter is still set so the views it receives are updated and clearing
                        // stays possible.
                        totalCurrency.setVisibility(View.GONE);
                        shippingCurrency.setVisibility(View.GONE);
                        AdapterCart adapterCart = new AdapterCart(context, response.body(), response.body().products, totalPrice,BTN_buy, totalCurrency,shippingValue,discountValue, shippingCurrency,discountCurrency);
                        recyclerViewCart.setAdapter(adapterCart);
                    }
                }
                else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<CartModel> call, Throwable t) {
                stopDialogLoading();
                // The buy button is disabled whenever the cart could not be fetched.
                BTN_buy.setEnabled(false);
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void showDialogConfirmClearCart()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.clear_cart_msg);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // No adapter is set while the cart has not loaded, so there is nothing to clear.
                if (recyclerViewCart.getAdapter() != null)
                    ((AdapterCart) recyclerViewCart.getAdapter()).requestClearCart();
                dialogInterface.cancel();
            }
        });

        builder.setNegativeButton(R.string.no, (dialogInterface, which) -> dialogInterface.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A new non-cancelable dialog is created on every call and stored in the field, replacing any
     * earlier reference; the back button cannot dismiss it, so only stopDialogLoading does.
     */
    private void showDialogLoading()
    {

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

    /**
     * Needs showDialogLoading to have run first, since it reads the dialog from the field; it
     * closes only the dialog stored most recently.
     */
    private void stopDialogLoading() {
        AVLoadingIndicatorView avLoading = dialogLoading.findViewById(R.id.progressDialogLoading);
        if (avLoading != null)
            avLoading.hide();

        dialogLoading.cancel();
    }

}
