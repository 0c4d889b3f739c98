/*
 * Shows the cart's products as editable rows and keeps a shared order summary (total, shipping,
 * discount, currencies, buy button) in step with them. The screen hands in the product list, the
 * cart model and the summary views, and rows bind product data from that list. The quantity picker
 * and delete icon in each row send update or delete requests through ValManger.api, using the
 * session id from Shared. Each request opens a blocking loading dialog before it is enqueued and
 * closes it in whichever callback runs. Local list changes go through removeItem, removeAllItem or
 * resetQuantityForProductAfterUpdate, and most are followed by updateTotalPrice, which recomputes
 * the summary from the list.
 */
package com.valnemex.android.sham_pro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.michaelmuenzer.android.scrollablennumberpicker.ScrollableNumberPicker;
import com.michaelmuenzer.android.scrollablennumberpicker.ScrollableNumberPickerListener;
import com.squareup.picasso.Picasso;
import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.ViewDetailsProductActivity;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.model.CartModel;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterCart extends RecyclerView.Adapter<AdapterCart.HolderProductCart>
{
    private Context context;
    private CartModel cartModel;
    private ArrayList<Product> products;
    private TextView totalPrice;
    private CustomButton BTN_buy;
    private CustomTextView totalCurrency, shippingValue, discountValue, shippingCurrency, discountCurrency;
    /**
     * Last parsed shipping price and cart discount. They are written by onBindViewHolder and
     * updateTotalPrice and read only when the total is summed.
     */
    private double shippingVal, discountVal;
    private Dialog dialogLoading;

    /**
     * Id and previous quantity of the row last changed from its picker, which the update callbacks
     * use to roll the change back. Only one pair is kept, so only the most recent change can be
     * restored.
     */
    private String lastIdItemUpdate;
    private int lastQuantityItemUpdate;

    public AdapterCart(Context context, CartModel cartModel, ArrayList<Product> products, TextView totalPrice,
                       CustomButton BTN_buy, CustomTextView totalCurrency, CustomTextView shippingValue,
                       CustomTextView discountValue, CustomTextView shippingCurrency,
                       CustomTextView discountCurrency)
    {
        this.context = context;
        this.cartModel = cartModel;
        this.products = products;
        this.totalPrice = totalPrice;
        this.totalCurrency = totalCurrency;
        this.shippingValue = shippingValue;
        this.discountValue = discountValue;
        this.shippingCurrency = shippingCurrency;
        this.discountCurrency = discountCurrency;
        this.BTN_buy = BTN_buy;
        // Fills the summary from the initial list before any row is bound. An empty list shows a
        // total of 0.0 and leaves buy disabled.
        updateTotalPrice();
    }

    @NonNull
    @Override
    public HolderProductCart onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.design_cart_product, viewGroup, false);
        return new HolderProductCart(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderProductCart holder, int position)
    {
        // The row title is the product title, then " - size" when the size is non-empty, then " -
        // style title" when the product has a style, e.g. "Shirt - L - Red".
        holder.title.setText(products.get(position).getTitle());
        if (!products.get(position).getSize().isEmpty())
        {
            holder.title.append(" - ");
            holder.title.append(products.get(position).getSize());
        }

        if (products.get(position).isHas_style())
        {
            holder.title.append(" - ");
            holder.title.append(products.get(position).getStyle().getTitle());
        }

        // The old price is hidden only when the discount text is exactly "%0"; any other text
        // shows it.
        if (products.get(position).getValue_of_discount().equals("%0"))
            holder.textOldPrice.setVisibility(View.GONE);
        else
            holder.textOldPrice.setVisibility(View.VISIBLE);

        // Every bind rewrites the shared summary views, so they show the shipping and currency of
        // the row bound last. parseDouble throws NumberFormatException if the shipping price is
        // not a number.
        shippingVal = Double.parseDouble(products.get(position).getShipping_price());
        shippingValue.setText(products.get(position).getShipping_price());
        discountValue.setText(cartModel.getDiscount_value());

        shippingCurrency.setText(products.get(position).getCurrency());
        discountCurrency.setText(products.get(position).getCurrency());

        totalCurrency.setText(products.get(position).getCurrency());

        holder.textPrice.setText(String.valueOf(products.get(position).getPrice_after_discount()));
        holder.textCurrency.setText(products.get(position).getCurrency());
        holder.textOldPrice.setText(String.valueOf(products.get(position).getPrice()));

        // Scales the image to fit inside the view, showing the loading drawable until it arrives
        // and the error drawable if it fails.
        Picasso.with(context).load(products.get(position).getPic()).fit().centerInside().error(R.drawable.error_load_img).placeholder(R.drawable.loading_img_msg).into(holder.img_product);

        // The picker listener compares against this stored quantity, so setting the same value
        // here sends no update.
        holder.quantity.setValue(products.get(position).getQuantity());
    }

    @Override
    public int getItemCount()
    {
        return products.size();
    }

    /**
     * Positions at or past the end are ignored. notifyItemRemoved animates out only that row
     * before the summary is recomputed.
     */
    private void removeItem(int position)
    {
        if (position < products.size())
        {
            products.remove(position);
            notifyItemRemoved(position);
            updateTotalPrice();
        }
    }

    private void removeAllItem()
    {
        products.clear();
        notifyDataSetChanged();
        updateTotalPrice();
    }

    /**
     * The total is the sum of quantity × price after discount over all rows, plus one shipping
     * price, minus the cart discount. The loop overwrites shippingVal on each pass, so the last
     * product's shipping is used. Example: rows 2 × 10 and 1 × 5, last shipping "3" and discount
     * "2" give 25 + 3 − 2 = 26.0.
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

        // With an empty list, shipping and discount are not applied, the shipping view is reset to
        // 0.0 and the total stays 0.0.
        if (products.size() > 0)
            finalPrice = finalPrice + shippingVal - discountVal;
        else {
            shippingValue.setText("0.0");
            shippingVal = 0;
        }

        totalPrice.setText(String.valueOf(finalPrice));

        // Buy is enabled for any non-zero total, negative included, and disabled only at exactly
        // 0. That can also happen in a non-empty cart, e.g. 10 + 0 − 10.
        if (finalPrice == 0) {
            BTN_buy.setEnabled(false);
        } else {
            BTN_buy.setEnabled(true);
        }
    }

    /**
     * The position is the row's index when delete was clicked. The row is removed only if the HTTP
     * call succeeds and the body's error flag is false. Any other response goes to onFailure with
     * null arguments, which closes the dialog and shows a retry toast.
     */
    private void requestDeleteProductFromCart (String id, int position){

        showDialogLoading();
        Call<MasterModel> call = ValManger.api.deleteProductFromCart("delete_from_cart", Shared.getSessionID(context), id);
        Log.e("tst", id);
        call.enqueue(new Callback<MasterModel>() {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopDialogLoading();

                if (response.isSuccessful() && !response.body().isError()){
                    removeItem(position);
                }else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                stopDialogLoading();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Any successful HTTP status clears every local row without reading the body's error flag.
     * Otherwise the list stays and a retry toast is shown.
     */
    public void requestClearCart (){
        showDialogLoading();
        Call<MasterModel> call = ValManger.api.clearCart("clear_cart", Shared.getSessionID(context));

        call.enqueue(new Callback<MasterModel>()
        {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopDialogLoading();

                if (response.isSuccessful()){
                    removeAllItem();
                }else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                stopDialogLoading();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends the row's id and its already-changed quantity as a one-element JSON array. Gson names
     * the keys after ProductToUpdate's fields, e.g. [{"id":"7","quantity":3}].
     */
    public void requestUpdateCart (int position) {

        showDialogLoading();
        ArrayList<ProductToUpdate> productToUpdates = new ArrayList<>();
        productToUpdates.add(new ProductToUpdate(products.get(position).getId(), products.get(position).getQuantity()));

        Gson gson = new Gson();
        String productsToUpdateJson = gson.toJson(productToUpdates);
        Log.e("after update Json", productsToUpdateJson);

        Call<MasterModel> call = ValManger.api.updateCart("update_cart",
                Shared.getSessionID(context), productsToUpdateJson);

        call.enqueue(new Callback<MasterModel>()
        {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response)
            {
                stopDialogLoading();
                if (response.isSuccessful())
                {
                    // An error body shows each server error as a toast and rolls the quantity
                    // back; a clean body toasts the result text. In both cases the total is then
                    // recomputed from the current quantities.
                    if (response.body().isError())
                    {
                        for (String error : response.body().getErrors())
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

                        resetQuantityForProductAfterUpdate(lastIdItemUpdate);
                    }
                    else
                        Toast.makeText(context, response.body().getResult(), Toast.LENGTH_SHORT).show();

                    updateTotalPrice();
                }else{
                    // A non-2xx status is handled like a network failure: the dialog closes, the
                    // quantity is restored and a retry toast appears.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                stopDialogLoading();
                resetQuantityForProductAfterUpdate(lastIdItemUpdate);
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call builds a new non-cancelable dialog and stores it in dialogLoading, and
     * stopDialogLoading closes whatever that field holds. So each request calls this once before
     * enqueueing and stopDialogLoading once in its callback.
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

    /**
     * Must follow showDialogLoading, since dialogLoading is null until the first show.
     */
    private void stopDialogLoading(){

        AVLoadingIndicatorView progress = dialogLoading.findViewById(R.id.progressDialogLoading);
        if(progress != null){
            progress.hide();
        }
        dialogLoading.cancel();
    }

    /**
     * Listeners are set once per holder and read getAdapterPosition when the event fires, so a
     * recycled holder acts on the product it currently shows.
     */
    class HolderProductCart extends RecyclerView.ViewHolder
    {
        CircleImageView img_product;
        CustomTextView title, textPrice,totalCurrency, textCurrency, textOldPrice;
        ScrollableNumberPicker quantity;
        ImageView deleteProduct;

        public HolderProductCart(@NonNull View itemView)
        {
            super(itemView);

            img_product = itemView.findViewById(R.id.img_product);
            title= itemView.findViewById(R.id.title);
            textPrice= itemView.findViewById(R.id.textPrice);
            totalCurrency= itemView.findViewById(R.id.totalCurrency);
            textCurrency= itemView.findViewById(R.id.textCurrency);
            textOldPrice= itemView.findViewById(R.id.textOldPrice);

            quantity = itemView.findViewById(R.id.quantity);
            deleteProduct = itemView.findViewById(R.id.deleteProduct);

            quantity.setListener(new ScrollableNumberPickerListener()
            {
                @Override
                public void onNumberPicked(int value)
                {
                    // Only a value different from the stored quantity triggers a request.
                    if(value != products.get(getAdapterPosition()).getQuantity()){

                        // The id and old quantity are saved before the overwrite below so that
                        // either callback can restore them.
                        lastIdItemUpdate = products.get(getAdapterPosition()).getId();
                        lastQuantityItemUpdate = products.get(getAdapterPosition()).getQuantity();

                        // The new quantity is written locally before the request. An error body
                        // from the server, an HTTP or a network failure rolls it back.
                        products.get(getAdapterPosition()).setQuantity(value);

                        requestUpdateCart(getAdapterPosition());
                    }
                }
            });

            deleteProduct.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read when the click happens, not when the row was bound;
                    // there is none while the row is being removed or laid out.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    requestDeleteProductFromCart(products.get(getAdapterPosition()).getId() ,getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Opens the product details screen with the product id under "KEY_ID_Product".
                    Intent intent = new Intent(context, ViewDetailsProductActivity.class);
                    intent.putExtra("KEY_ID_Product", products.get(getAdapterPosition()).getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Gson uses these field names as JSON keys, so renaming them changes the request body.
     */
    class ProductToUpdate
    {
        String id;
        int quantity;

        public ProductToUpdate(String id, int quantity)
        {
            this.id = id;
            this.quantity = quantity;
        }
    }

    /**
     * Matches by id rather than position, so the row is found even if rows moved, and every row
     * with that id gets lastQuantityItemUpdate. notifyItemChanged rebinds the row so the picker
     * shows the restored value. The total is not recomputed here: it is only refreshed in
     * onResponse, so after a failure it never changed.
     */
    private void resetQuantityForProductAfterUpdate(String idItemUpdate)
    {
        for (int i = 0; i < products.size(); i++)
        {
            if (products.get(i).getId().equals(idItemUpdate))
            {
                products.get(i).setQuantity(lastQuantityItemUpdate);
                notifyItemChanged(i);
            }
        }
    }

}
