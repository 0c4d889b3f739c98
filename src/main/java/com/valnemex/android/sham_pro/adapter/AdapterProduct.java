package com.valnemex.android.sham_pro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.ViewDetailsProductActivity;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.model.Product;

import java.util.ArrayList;

/**
 * Adapter for View RecyclerView based on the cases.
 */
public class AdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Variables
     */
    RecyclerView mRecyclerView;
    private Context context;
    private ArrayList<Product> products;
    /**
     * Null entries in products act as loading rows. getItemViewType maps them to
     * VIEW_TYPE_LOADING, so a null is expected only where a loading row is wanted.
     */
    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_PRODUCT = 1;
    private boolean isVertical;

    /**
     * Control display Item horizontally or vertically.
     *
     * @param context    - context of Activity.
     * @param products   - Products which are to be displayed in the list.
     * @param isVertical - Determines the RecyclerView is horizontal or vertical.
     */
    public AdapterProduct(Context context, ArrayList<Product> products, boolean isVertical) {
        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // once the adapter is notified.
        this.products = products;
        this.context = context;
        this.isVertical = isVertical;
    }

    /**
     * Get the value of the type if the item is Product or null.
     *
     * @param position - position of Item.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row; every other entry is bound as a product.
        return products.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_PRODUCT;
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent
     * an item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_PRODUCT) {
            View v;
            // isVertical picks both the product layout and the loading layout, so one adapter
            // never mixes orientations.
            if (isVertical)
                v = LayoutInflater.from(context).inflate(R.layout.design_product_vertical, parent, false);
            else
                v = LayoutInflater.from(context).inflate(R.layout.design_product_horizontal, parent, false);

            viewHolder = new View_HolderProduct(v);

        } else {
            // Any viewType other than VIEW_TYPE_PRODUCT gets the loading row.
            View v;
            if (isVertical)
                v = LayoutInflater.from(context).inflate(R.layout.design_load_more_v, parent, false);
            else
                v = LayoutInflater.from(context).inflate(R.layout.design_load_more_h, parent, false);

            viewHolder = new View_HolderLoadMore(v);
        }
        return viewHolder;
    }

    /**
     * Called after a ViewHolder is bound to an adapter position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class. The loading holder never reads products, so the null
        // entry at its position is never dereferenced.
        if (holder instanceof View_HolderProduct) {
            View_HolderProduct viewHolderProduct = (View_HolderProduct) holder;
            viewHolderProduct.TV_Title.setText(products.get(position).getTitle());

            // The two-argument Html.fromHtml overload exists only from API 24 (N); older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolderProduct.TV_Description.setText(Html.fromHtml(products.get(position).getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                viewHolderProduct.TV_Description.setText(Html.fromHtml(products.get(position).getDescription()));
            }

            // Hide or show the component according to 'value_of_discount'
            if (products.get(position).getValue_of_discount().equals("%0")) {
                // An exact "%0" string means no discount. The badge collapses (GONE), but the old
                // price is only INVISIBLE, so it still keeps its space in the layout.
                viewHolderProduct.TV_discounts.setVisibility(View.GONE);
                viewHolderProduct.TV_PriceOld.setVisibility(View.INVISIBLE);

                // With no discount, the plain price goes in TV_Price. Otherwise TV_Price shows the
                // price after discount and TV_PriceOld the original price.
                viewHolderProduct.TV_Price.setText(String.valueOf(products.get(position).getPrice()));
                viewHolderProduct.TV_Currency.setText(String.valueOf(products.get(position).getCurrency()));
            } else {
                // Both views are made visible again because a recycled holder may come from a "%0"
                // row that hid them.
                viewHolderProduct.TV_discounts.setVisibility(View.VISIBLE);
                viewHolderProduct.TV_PriceOld.setVisibility(View.VISIBLE);

                viewHolderProduct.TV_discounts.setText(products.get(position).getValue_of_discount());
                viewHolderProduct.TV_Price.setText(String.valueOf(products.get(position).getPrice_after_discount()));
                viewHolderProduct.TV_Currency.setText(String.valueOf(products.get(position).getCurrency()));
                viewHolderProduct.TV_PriceOld.setText(String.valueOf(products.get(position).getPrice()));
            }

            // Load image with Picasso.
            Picasso.with(context)
                    .load(products.get(position).getPic())
                    .fit()
                    .centerInside()
                    .error(R.drawable.error_load_img)
                    .placeholder(R.drawable.loading_img_msg)
                    .into(viewHolderProduct.imageProduct);

        } else if (holder instanceof View_HolderLoadMore) {
            ((View_HolderLoadMore) holder).progressBar.setIndeterminate(true);

        }
    }

    /**
     * The count includes any null loading rows.
     */
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * ViewHolder to represent an item to View Item Product.
     */
    private class View_HolderProduct extends RecyclerView.ViewHolder {
        CustomTextView TV_Title, TV_Description, TV_discounts, TV_Price, TV_PriceOld, TV_Currency;
        ImageView imageProduct;

        private View_HolderProduct(View itemView) {
            super(itemView);
            TV_Title = itemView.findViewById(R.id.textTitle);
            TV_Description = itemView.findViewById(R.id.textDescription);
            TV_discounts = itemView.findViewById(R.id.textDiscounts);
            TV_Price = itemView.findViewById(R.id.textPrice);
            // TV_PriceOld is bound to the view with id textPriceNew. It shows the original price
            // and gets the strike-through below.
            TV_PriceOld = itemView.findViewById(R.id.textPriceNew);
            TV_Currency = itemView.findViewById(R.id.textCurrency);
            imageProduct = itemView.findViewById(R.id.imgProduct);

            // Strike through text view.
            TV_PriceOld.setPaintFlags(TV_PriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Send id product and move to ViewDetailsProductActivity
            itemView.setOnClickListener(new View.OnClickListener() {

                // getAdapterPosition() is read at click time, so the id matches the row shown now,
                // even after items before it were inserted or removed.
                @Override
                public void onClick(View view) {
                    // No position while the row is being removed or laid out.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    Intent intent = new Intent(context, ViewDetailsProductActivity.class);
                    // The details screen receives the product id under the key "KEY_ID_Product".
                    intent.putExtra("KEY_ID_Product", products.get(getAdapterPosition()).getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * ViewHolder to represent loading Item.
     */
    private class View_HolderLoadMore extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public View_HolderLoadMore(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Called when the adapter is attached to a RecyclerView; keeps a reference to it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so showEmptyMessage can reach the RecyclerView and its parent. It stays null until
        // the adapter is attached.
        mRecyclerView = recyclerView;
    }

    /**
     * @return - the RecyclerView this adapter is attached to, or null if not attached.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Notify that the last itemCount items were appended to the list,
     * and show the 'is empty' views if the list has no items.
     */
    public void notifyItemsAppended(int itemCount) {
        // The range ends at the last current item. For example, with 15 items and itemCount 5,
        // positions 10 to 14 are notified as inserted.
        notifyItemRangeInserted(getItemCount() - itemCount, itemCount);

        // If the list is empty after the notify, the RecyclerView is swapped for the empty
        // message.
        if (getItemCount() == 0) {
            this.showEmptyMessage();
        }
    }

    /**
     * Method to determine if the list is empty, add text view and line view 'is empty'
     * and invisible RecyclerView
     */
    public void showEmptyMessage() {
        // The adapter must be attached and the RecyclerView's parent must be a LinearLayout, or
        // this call fails. Each call adds another message and line.
        getRecyclerView().setVisibility(View.GONE);
        ((LinearLayout) getRecyclerView().getParent()).addView(getTextViewIsEmpty(context));
        ((LinearLayout) getRecyclerView().getParent()).addView(getLineViewIsEmpty(context));
        ((LinearLayout) getRecyclerView().getParent()).setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Create a customTextView to View text is empty.
     *
     * @param context - context int Activity.
     */
    private CustomTextView getTextViewIsEmpty(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Margins are raw pixels, not dp, so their on-screen size depends on screen density.
        params.setMargins(16, 32, 16, 32);
        CustomTextView textView = new CustomTextView(context);
        textView.setLayoutParams(params);
        // The one-argument setTextSize takes sp.
        textView.setTextSize(20);
        textView.setText(R.string.sorry_there_is_no_items_her);
        textView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Create a View to View line down the text 'is empty'.
     *
     * @param context - context int Activity.
     */
    private View getLineViewIsEmpty(Context context) {
        // The divider is 380 px wide and 1 px tall, in raw pixels, and sits centred under the
        // message.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(380, 1);
        params.gravity = Gravity.CENTER;
        params.setMargins(64, 8, 64, 32);
        View view = new View(context);
        view.setLayoutParams(params);
        view.setBackgroundColor(context.getResources().getColor(R.color.colorOffWhite));
        return view;
    }


}
