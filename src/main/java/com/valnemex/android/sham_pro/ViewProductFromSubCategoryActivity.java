/*
 * Lists the products of one subcategory in a vertical list that loads further pages from the
 * server as the user scrolls. The subcategory name and id come from the intent sent by the More
 * button in ViewSubCategoryActivity. The name becomes the toolbar title and the id drives each
 * page request. One product list and adapter are created per screen and shared by the first
 * request and every load-more request, which append to it.
 */
package com.valnemex.android.sham_pro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.adapter.AdapterProduct;
import com.valnemex.android.sham_pro.adapter.EndlessRecyclerViewScrollListener;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewProductFromSubCategoryActivity extends MasterActivity {

    int id_subCategory;
    String subCategory;
    RecyclerView recyclerViewProductFromSubCategory;
    UserLogin userLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_view_product_from_sub_category);
        super.onCreate(savedInstanceState);
        context = this;
        userLogin = Shared.getUserLogin(context);
        getDataFromIntent();
        initializeRecyclerView(id_subCategory,recyclerViewProductFromSubCategory);
    }


    @Override
    protected void findViewsById() {
        recyclerViewProductFromSubCategory = findViewById(R.id.recyclerViewProductFromSubCategory);
    }

    @Override
    protected void assignActions() {

    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
       subCategory = intent.getStringExtra("KEY_getSubCategoryFromIntent");
        // Defaults to 0 when the extra is missing, and that id is then requested as is.
        id_subCategory = intent.getIntExtra("KEY_get_id_SubCategoryFromIntent", 0);
        setupToolbar(subCategory);
    }

    private void initializeRecyclerView(int id_subCategory,RecyclerView recyclerView) {
        startAnim();
        ArrayList<Product> products = new ArrayList<>();
        // products is the adapter's backing list; the request callbacks change it directly and
        // then notify the adapter.
        AdapterProduct adapterProduct = new AdapterProduct(context, products, true);

        LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page passed in is raised by one before the request, so the number sent is
                // one higher than the listener's value.
                page++;
                Log.e("onLoadMore", "page:" + page);
                requestGetProducts(adapterProduct, products, id_subCategory, page);
            }
        });

        recyclerView.setAdapter(adapterProduct);
        // Page 1 is fetched right away; every later page comes from onLoadMore.
        requestGetProducts(adapterProduct, products, id_subCategory, 1);
    }

    private void requestGetProducts(AdapterProduct adapterProduct, ArrayList<Product> products, int idSubCategory, int page) {

        // A user with no saved login sends an empty user id.
        String userId = Shared.getUserLogin(context) == null ? "" : Shared.getUserLogin(context).getId();
        ValManger.api.getProductsOfCategory("products", idSubCategory, userId, page, ValManger.per_page).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                stopAnim();
                if (response.isSuccessful()) {


                    // A trailing null is a placeholder row left by the previous page and is
                    // dropped before new items are appended. For example, 10 items plus the null
                    // give size 11; the null is removed (10), 10 more arrive (20), a new null is
                    // added (21) and 11 appended rows are reported. An empty page adds no null, so
                    // the placeholder disappears and 0 rows are reported.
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
                stopAnim();
                // On failure nothing is added to the list; the adapter is asked to show its empty
                // message instead.
                adapterProduct.showEmptyMessage();
            }
        });
    }

}
