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
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.model.DetailsProduct;

import java.util.ArrayList;

/**
 * Uses the same scheme as AdapterProduct: a null entry in products is shown as a loading row.
 */
public class AdapterSearchProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Variables
     */
    RecyclerView mRecyclerView;
    private Context context;
    /**
     * DetailsProduct entries; null marks the loading row.
     */
    private ArrayList<DetailsProduct> products;
    private final int VIEW_TYPE_LOADING = 0;
    private final int VIEW_TYPE_PRODUCT = 1;
    private OnItemClickListener listOnItemClickListener;

    /**
     * AdapterSearchProduct
     * Adapter for the products found by a search.
     *
     * @param context  - context of Activity
     * @param products - Products which are to be displayed in the list.
     */
    public AdapterSearchProduct(Context context, ArrayList<DetailsProduct> products) {
        this.products = products;
        this.context = context;
    }


    public void setListOnItemClickListener(OnItemClickListener listOnItemClickListener) {
        this.listOnItemClickListener = listOnItemClickListener;
    }

    /**
     * getItemViewType
     * Get the value of the type if the item is Product or null.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row; every other entry is bound as a result.
        return products.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_PRODUCT;
    }

    /**
     * onCreateViewHolder
     * Called when RecyclerView needs a new ViewHolder of the given type to represent
     * an item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Results use one layout only; this adapter has no horizontal mode.
        if (viewType == VIEW_TYPE_PRODUCT) {
            View view = LayoutInflater.from(context).inflate(R.layout.design_product_result_search, parent, false);
            viewHolder = new View_HolderProduct(view);

        } else {
            // The loading row always uses the vertical loading layout.
            View view = LayoutInflater.from(context).inflate(R.layout.design_load_more_v, parent, false);
            viewHolder = new View_HolderLoadMore(view);
        }
        return viewHolder;
    }

    /**
     * onBindViewHolder
     * Called after a ViewHolder is bound to an adapter position.
     *
     * @param holder   - ViewHolder Product or Load more
     * @param position - position of Item
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof View_HolderProduct) {
            View_HolderProduct viewHolderProduct = (View_HolderProduct) holder;
            viewHolderProduct.TV_Title.setText(products.get(position).getTitle());
            // Currency is set before the discount branch, so both branches show it.
            viewHolderProduct.TV_textCurrency.setText(products.get(position).getCurrency());

            // The two-argument Html.fromHtml overload exists only from API 24 (N).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolderProduct.TV_Description.setText(Html.fromHtml(products.get(position).getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                viewHolderProduct.TV_Description.setText(Html.fromHtml(products.get(position).getDescription()));
            }

            // Hide or show the component according to 'value_of_discount'
            if (products.get(position).getValue_of_discount().equals("%0")) {
                viewHolderProduct.TV_discounts.setVisibility(View.GONE);
                // An exact "%0" string means no discount. Unlike AdapterProduct, the old price is
                // GONE here, so it frees its space.
                viewHolderProduct.TV_PriceOld.setVisibility(View.GONE);
                viewHolderProduct.TV_Price.setText(String.valueOf(products.get(position).getPrice()));
            } else {
                // Both views are shown again because a recycled holder may come from a "%0" row
                // that hid them.
                viewHolderProduct.TV_discounts.setVisibility(View.VISIBLE);
                viewHolderProduct.TV_PriceOld.setVisibility(View.VISIBLE);

                viewHolderProduct.TV_discounts.setText(products.get(position).getValue_of_discount());
                viewHolderProduct.TV_Price.setText(products.get(position).getPrice_after_discount());
                viewHolderProduct.TV_PriceOld.setText(products.get(position).getPrice());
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
     * getItemCount
     *
     * @return size List
     */
    @Override
    public int getItemCount() {
        // The count includes any null loading rows.
        return products.size();
    }

    /**
     * View_HolderProduct
     * ViewHolder to represent an item to View Item Product.
     */
    private class View_HolderProduct extends RecyclerView.ViewHolder {
        CustomTextView TV_Title, TV_Description, TV_discounts, TV_Price, TV_PriceOld, TV_textCurrency;
        ImageView imageProduct;
        CustomButton BTN_open;

        private View_HolderProduct(View itemView) {
            super(itemView);
            TV_Title = itemView.findViewById(R.id.textTitle);
            TV_Description = itemView.findViewById(R.id.textDescription);
            TV_discounts = itemView.findViewById(R.id.textDiscounts);
            TV_Price = itemView.findViewById(R.id.textPrice);
            // TV_PriceOld is bound to the view with id textPriceNew. It shows the original price
            // and gets the strike-through below.
            TV_PriceOld = itemView.findViewById(R.id.textPriceNew);
            TV_textCurrency = itemView.findViewById(R.id.textCurrency);
            imageProduct = itemView.findViewById(R.id.imgProduct);

            // Strike through text view.
            TV_PriceOld.setPaintFlags(TV_PriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Only this button opens the details screen; a tap on the rest of the row does
            // nothing.
            BTN_open = itemView.findViewById(R.id.BTN_open);
            BTN_open.setOnClickListener(v -> {
                // No position while the row is being removed or laid out.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(context, ViewDetailsProductActivity.class);
                // The position is read at click time, so the id follows the row shown now.
                intent.putExtra("KEY_ID_Product", products.get(getAdapterPosition()).getId());
                context.startActivity(intent);
            });
        }
    }

    /**
     * View_HolderLoadMore
     * ViewHolder to represent loading Item.
     */
    private class View_HolderLoadMore extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        View_HolderLoadMore(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * onAttachedToRecyclerView
     * Called when the adapter is attached to a RecyclerView; keeps a reference to it.
     *
     * @param recyclerView - RecyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so showEmptyMessage can reach the RecyclerView and its parent. It stays null until
        // the adapter is attached.
        mRecyclerView = recyclerView;
    }

    /**
     * getRecyclerView
     *
     * @return - the RecyclerView this adapter is attached to, or null if not attached.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * showEmptyMessage
     * Method to determine if the list is empty, add text view and line view 'is empty'
     * and invisible RecyclerView
     */
    public void showEmptyMessage() {
        // The adapter must be attached and the RecyclerView's parent must be a LinearLayout. Each
        // call adds another message and line.
        getRecyclerView().setVisibility(View.GONE);
        ((LinearLayout) getRecyclerView().getParent()).addView(getTextViewIsEmpty(context));
        ((LinearLayout) getRecyclerView().getParent()).addView(getLineViewIsEmpty(context));
        ((LinearLayout) getRecyclerView().getParent()).setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * getTextViewIsEmpty
     * Create a customTextView to View text is empty.
     *
     * @param context - context int Activity
     * @return - new CustomTextView
     */
    private CustomTextView getTextViewIsEmpty(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Margins are raw pixels, not dp.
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
     * getLineViewIsEmpty
     * Create a View to View line down the text 'is empty'.
     *
     * @param context - context int Activity
     * @return - new View Line Empty
     */
    private View getLineViewIsEmpty(Context context) {
        // The divider is 380 by 1 raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(380, 1);
        params.gravity = Gravity.CENTER;
        params.setMargins(64, 8, 64, 32);
        View view = new View(context);
        view.setLayoutParams(params);
        view.setBackgroundColor(context.getResources().getColor(R.color.colorOffWhite));
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
