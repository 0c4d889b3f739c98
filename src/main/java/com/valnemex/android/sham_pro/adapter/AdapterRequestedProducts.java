/*
 * Binds a list of Product entries to rows inflated from a single layout, each showing title,
 * discounted price, currency, original price, quantity and an image loaded by Picasso. Tapping a
 * row opens ViewDetailsProductActivity with that product's id under "KEY_ID_Product". The adapter
 * reads the caller's list directly, so the list's contents at bind or click time decide what each
 * row shows.
 */
package com.valnemex.android.sham_pro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.ViewDetailsProductActivity;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.model.Product;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterRequestedProducts extends RecyclerView.Adapter<AdapterRequestedProducts.HolderPurchasedItems> {

    private Context context;
    private ArrayList<Product> products;


    public AdapterRequestedProducts(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public HolderPurchasedItems onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.design_purchased_product, parent, false);

        return new HolderPurchasedItems(view);
    }

    @Override
    public void onBindViewHolder(HolderPurchasedItems holder, int position) {

        holder.title.setText(products.get(position).getTitle());



        // Only the exact string "%0" counts as no discount; the old price is then GONE so it takes
        // no space, and any other value shows it.
        if (products.get(position).getValue_of_discount().equals("%0")) {
            holder.textOldPrice.setVisibility(View.GONE);
        } else {
            holder.textOldPrice.setVisibility(View.VISIBLE);
        }

        // The price text comes from getPrice_after_discount in every case; only the old price's
        // visibility depends on the discount check above.
        holder.textPrice.setText(String.valueOf(products.get(position).getPrice_after_discount()));
        holder.textCurrency.setText(String.valueOf(products.get(position).getCurrency()));
        holder.textOldPrice.setText(String.valueOf(products.get(position).getPrice()));
        /* Load image with Picasso. */
        Picasso.with(context)
                .load(products.get(position).getPic())
                .fit()
                .centerInside()
                .error(R.drawable.error_load_img)
                .placeholder(R.drawable.loading_img_msg)
                .into(holder.img_product);

        holder.quantity.setText(String.valueOf(products.get(position).getQuantity()));

    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    /**
     * Views are looked up once per holder and reused on every bind, so each bind must set every
     * field it shows.
     */
    class HolderPurchasedItems extends RecyclerView.ViewHolder {

        CircleImageView img_product;
        CustomTextView title;
        CustomTextView textPrice;
        CustomTextView textCurrency,textOldPrice;
        CustomTextView quantity;

        public HolderPurchasedItems(View itemView) {
            super(itemView);

            img_product = itemView.findViewById(R.id.img_product);
            title = itemView.findViewById(R.id.title);
            textPrice = itemView.findViewById(R.id.textPrice);
            textCurrency = itemView.findViewById(R.id.textCurrency);
            textOldPrice = itemView.findViewById(R.id.textOldPrice);
            quantity = itemView.findViewById(R.id.quantity);

            /* Send id product and move to ViewDetailsProductActivity */
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, ViewDetailsProductActivity.class);
                    // getAdapterPosition reads the row's position when the tap happens, not when
                    // it was bound, so the id matches the list as it stands then.
                    intent.putExtra("KEY_ID_Product", products.get(getAdapterPosition()).getId());
                    context.startActivity(intent);
                }
            });

        }
    }
}
