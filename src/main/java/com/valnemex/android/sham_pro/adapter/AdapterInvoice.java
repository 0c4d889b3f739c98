/*
 * Lists cart products as read-only invoice lines, each showing "quantity × unit price" and its
 * line total. It also fills shared total, shipping and currency views. The grand total is computed
 * once by updateTotalPrice from the constructor, and nothing here recomputes it when the list
 * changes. The loading-dialog helpers need the same show-then-stop pairing as the cart adapter.
 */
package com.valnemex.android.sham_pro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.model.CartModel;
import com.valnemex.android.sham_pro.model.Product;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterInvoice extends RecyclerView.Adapter<AdapterInvoice.HolderProductInvoice>
{
    private Context context;
    private CartModel cartModel;
    private ArrayList<Product> products;
    private String session_id;
    private TextView totalPrice;
    private TextView totalCurrency, shippingValue, shippingCurrency;
    /**
     * Last parsed shipping price and cart discount, written only by updateTotalPrice. Both default
     * to 0.0 until then.
     */
    private double shippingVal, discountVal;
    private Dialog dialogLoading;

    public AdapterInvoice(CartModel cartModel, Context context, ArrayList<Product> products, String session_id,
                          TextView totalPrice, TextView totalCurrency, TextView shippingValue, TextView shippingCurrency)
    {
        this.context = context;
        this.products = products;
        this.cartModel = cartModel;
        this.session_id = session_id;
        this.totalPrice = totalPrice;
        this.totalCurrency = totalCurrency;
        this.shippingValue = shippingValue;
        this.shippingCurrency = shippingCurrency;
        updateTotalPrice();
    }


    @NonNull
    @Override
    public HolderProductInvoice onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.design_invoice_product, viewGroup, false);
        return new HolderProductInvoice(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderProductInvoice holder, int position)
    {
        holder.title.setText(products.get(position).getTitle());

        // Example: quantity 3 and price after discount 15 give "3 × 15" here and a line total of
        // 45 below.
        String quantityAndValuePrice = products.get(position).getQuantity() + " \u00d7 " +
                String.valueOf(products.get(position).getPrice_after_discount());

        holder.quantity.setText(quantityAndValuePrice);

        // These shared views are rewritten by every bind, so they show the currency and shipping
        // of the row bound last.
        totalCurrency.setText(products.get(position).getCurrency());

        int totalPrice = products.get(position).getQuantity() * products.get(position).getPrice_after_discount();

        holder.textPrice.setText(String.valueOf(totalPrice));

        shippingValue.setText(products.get(position).getShipping_price());
        shippingCurrency.setText(products.get(position).getCurrency());

        holder.textCurrency.setText(products.get(position).getCurrency());
    }

    @Override
    public int getItemCount()
    {
        return products.size();
    }

    /**
     * Sums quantity × price after discount over all rows, then adds the last product's shipping
     * and subtracts the cart discount, as the cart adapter does. With an empty list the loop never
     * runs, so both defaults stay 0.0 and the total is 0.0. Example: 2 × 10, shipping "5",
     * discount "0" give 25.0.
     */
    private void updateTotalPrice()
    {
        double finalPrice = 0;

        for (Product product : products)
        {
            finalPrice += product.getQuantity() * product.getPrice_after_discount();
            shippingVal = Double.parseDouble(product.getShipping_price());
            discountVal = Double.parseDouble(cartModel.getDiscount_value());
        }

        finalPrice = finalPrice + shippingVal - discountVal;

        totalPrice.setText(String.valueOf(finalPrice));
    }

    class HolderProductInvoice extends RecyclerView.ViewHolder
    {
        CustomTextView title, textPrice, totalCurrency, textCurrency, quantity;

        public HolderProductInvoice(@NonNull View itemView)
        {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            textPrice = itemView.findViewById(R.id.textPrice);
            textCurrency = itemView.findViewById(R.id.textCurrency);
            totalCurrency = itemView.findViewById(R.id.totalCurrency);
            quantity = itemView.findViewById(R.id.quantity);
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and stores it in dialogLoading.
     * stopDialogLoading closes whatever that field holds, so calls must pair up, and stopping
     * before any show hits a null field.
     */
    private void showDialogLoading(){

        dialogLoading = new Dialog(context, R.style.Theme_DialogCustom);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogLoading.setContentView(R.layout.design_dialog_loading);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogLoading.setCancelable(false);

        AVLoadingIndicatorView progress = dialogLoading.findViewById(R.id.progressDialogLoading);
        progress.show();

        dialogLoading.show();
    }

    private void stopDialogLoading(){

        AVLoadingIndicatorView progress = dialogLoading.findViewById(R.id.progressDialogLoading);
        if(progress != null){
            progress.hide();
        }
        dialogLoading.cancel();
    }

}
