/*
 * Builds a category screen at run time. It fetches the category's subcategories and, for each one,
 * adds a section with a header row and a horizontally scrolling product list that pages itself
 * from the server. Each section owns its product list, adapter and progress indicator, captured by
 * its scroll listener and request callbacks, so sections load independently. The header's More
 * button opens ViewProductFromSubCategoryActivity for that subcategory. It finds the subcategory's
 * name and id from the sibling text view in the same row, not from a stored field.
 */
package com.valnemex.android.sham_pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.adapter.AdapterProduct;
import com.valnemex.android.sham_pro.adapter.EndlessRecyclerViewScrollListener;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.RestConstants;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewSubCategoryActivity extends MasterActivity {

    LinearLayout layoutAllSubCategory;

    /**
     * Set from the intent before requestGetSubCategory uses it.
     */
    int categoryID;

    UserLogin userLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_view_sub_category);
        super.onCreate(savedInstanceState);
        context = this;
        userLogin = Shared.getUserLogin(context);
        getDataFromIntent();

        requestGetSubCategory(context, categoryID);

    }


    @Override
    protected void findViewsById() {
        layoutAllSubCategory = findViewById(R.id.layoutAllSubCategory);

    }

    @Override
    protected void assignActions() {

    }

    //get data from intent that sending it from what category adapter
    private void getDataFromIntent() {
        Intent intent = getIntent();
        // Falls back to 1 when the extra is absent.
        categoryID = intent.getIntExtra("KEY_getCategoryIDFromIntent", 1);
        String subCategory = intent.getExtras().getString("KEY_getCategoryNameFromIntent");
        setupToolbar(subCategory);
    }

    /**
     * Assembles one section. The order of the addView calls matters: the button must be child 0
     * and the text view child 1 of the header row, because the button's click handler reads
     * getChildAt(1) and casts it to CustomTextView. The progress view sits below the list inside
     * the section.
     */
    private void createSubCategory(Context context, Category_SubCategory category_sub) {
        LinearLayout allLayout = getLinearLayout(context, RestConstants.MASTER_LAYOUT);
        LinearLayout child1Layout = getLinearLayout(context, RestConstants.SUB_LAYOUT_BTN_MORE);
        CustomButton button_more = getButton(context);
        CustomTextView textView = getTextView(context, category_sub);
        AVLoadingIndicatorView progressView = getProgressView(context);
        // Building the list view also starts the first product request for this subcategory,
        // before the section is attached to the screen.
        RecyclerView recyclerView = getRecyclerView(context, category_sub.getId(), progressView);
        child1Layout.addView(button_more);
        child1Layout.addView(textView);
        allLayout.addView(child1Layout);
        allLayout.addView(recyclerView);
        allLayout.addView(progressView);
        layoutAllSubCategory.addView(allLayout);
    }

    /**
     * A flag other than the two handled leaves the layout with LinearLayout's default horizontal
     * orientation and no padding. The padding values are raw pixels, not dp.
     */
    private LinearLayout getLinearLayout(Context context, int flag) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        switch (flag) {
            case RestConstants.MASTER_LAYOUT:
                layout.setOrientation(LinearLayout.VERTICAL);
                break;
            case RestConstants.SUB_LAYOUT_BTN_MORE:
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(32, 64, 32, 16);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        return layout;
    }

    private CustomButton getButton(Context context) {
        CustomButton button = new CustomButton(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText(context.getResources().getString(R.string.more));
        button.setTextSize(14);
        button.setPadding(42, 6, 42, 6);
        button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        button.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        // The listener reads the subcategory from the view tree at click time, so if the header
        // row's children are reordered, the child index here must follow.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getParent() instanceof ViewGroup) {
                    CustomTextView textView = (CustomTextView) ((ViewGroup) v.getParent()).getChildAt(1);
                    String subCategory = textView.getText().toString();
                    // The tag holds the subcategory id set in getTextView, so it unboxes to int
                    // here. The extra keys must match those read by
                    // ViewProductFromSubCategoryActivity.getDataFromIntent.
                    int id = (int) textView.getTag();
                    Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                    intent.putExtra("KEY_getSubCategoryFromIntent", subCategory);
                    intent.putExtra("KEY_get_id_SubCategoryFromIntent", id);
                    context.startActivity(intent);
                }
            }
        });

        return button;
    }

    private CustomTextView getTextView(Context context, Category_SubCategory category_sub) {
        CustomTextView textView = new CustomTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        textView.setTextSize(14);
        textView.setText(category_sub.getName());
        // The id is kept on the view as its tag so the More button can recover it with no other
        // lookup.
        textView.setTag(category_sub.getId());
        textView.setTextColor(context.getResources().getColor(android.R.color.black));
        // END gravity aligns the name toward the end edge, which follows the layout direction.
        textView.setGravity(Gravity.END);

        return textView;
    }

    private AVLoadingIndicatorView getProgressView(Context context) {
        // The indicator starts out as built here; requestGetProducts shows it before each page
        // request and hides it in both callbacks.
        AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels on all four sides.
        params.setMargins(64, 64, 64, 64);
        params.gravity = Gravity.CENTER;
        progressView.setLayoutParams(params);
        progressView.setIndicator("BallPulseIndicator");
        progressView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        return progressView;
    }

    private RecyclerView getRecyclerView(Context context, int category, AVLoadingIndicatorView progress) {
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        initializeRecyclerView(context, category, recyclerView, progress);
        return recyclerView;
    }

    //initial Recycler View and set adapter to it
    private void initializeRecyclerView(Context context, int id_subCategory, RecyclerView recyclerView, AVLoadingIndicatorView progressView) {

        // Each call makes a fresh list and adapter, so every section pages on its own. This screen
        // passes false to AdapterProduct, while the vertical list screen passes true.
        ArrayList<Product> products = new ArrayList<>();
        AdapterProduct adapterProduct = new AdapterProduct(context, products, false);

        LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.hasFixedSize();

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page passed in is raised by one before the request, the same adjustment the
                // vertical list makes.
                page++;
                Log.e("onLoadMore", "page:" + page);
                requestGetProducts(adapterProduct, products, id_subCategory, page, progressView);
            }
        });

        recyclerView.setAdapter(adapterProduct);

        // Page 1 is fetched immediately as the section is built.
        requestGetProducts(adapterProduct, products, id_subCategory, 1, progressView);

    }


    //get all sub categories of the category from server
    private void requestGetSubCategory(Context context, Integer categoryID) {
        // The screen-wide animation covers only the subcategory request; product loads use each
        // section's own indicator.
        startAnim();

        ValManger.api.getCategory_SubCategory("get_categories", categoryID).enqueue(new Callback<ArrayList<Category_SubCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<Category_SubCategory>> call, Response<ArrayList<Category_SubCategory>> response) {
                stopAnim();
                if (response.isSuccessful()) {
                    ArrayList<Category_SubCategory> resultList = response.body();

                    if (resultList != null && !resultList.isEmpty())
                        Log.d("subcat", String.valueOf(resultList.get(0).getId()));
                    // A null body adds nothing. Otherwise sections are appended in the order the
                    // server returned them, and each fires its own product request, so a category
                    // with five subcategories triggers six calls in total.
                    if (resultList != null) {
                        for (Category_SubCategory category : resultList) {
                            createSubCategory(context, category);

                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ArrayList<Category_SubCategory>> call, Throwable t) {
                stopAnim();
                // A failure shows a toast and builds no sections; this screen offers no retry.
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void requestGetProducts(AdapterProduct adapterProduct, ArrayList<Product> products, int idSubCategory, int page, AVLoadingIndicatorView ProgressView) {
        // Shown for every page request of this section, and hidden again in both onResponse and
        // onFailure.
        ProgressView.show();
        // A user with no saved login sends an empty user id.
        String userId = Shared.getUserLogin(context) == null ? "" : Shared.getUserLogin(context).getId();
        ValManger.api.getProductsOfCategory("products", idSubCategory, userId, page, ValManger.per_page).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                ProgressView.hide();
                if (response.isSuccessful()) {

                    // The trailing null marks the placeholder row after the last loaded page. It
                    // is removed first and re-added after the new items only when the page was
                    // non-empty. For example, 5 items plus null (6) drop to 5, become 10 after a
                    // 5-item page, then 11, and 6 appended rows are reported.
                    if (products.size() > 0 && products.get(products.size() - 1) == null) {
                        products.remove(products.size() - 1);
                        adapterProduct.notifyItemRemoved(products.size());
                    }

                    int start = products.size();
                    products.addAll(response.body());
                    if (response.body().size() > 0)
                        products.add(null);

                    adapterProduct.notifyItemsAppended(products.size() - start);

                }

            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                ProgressView.hide();
                // A failed page leaves the list unchanged and asks the adapter to show its empty
                // message.
                adapterProduct.showEmptyMessage();
            }
        });
    }
}
