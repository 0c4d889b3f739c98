/*
 * Runs a paged product search and appends each page to one list that backs the adapter.
 * initializeRecyclerView builds a fresh list, adapter and scroll listener for each query and asks
 * for page 1. The scroll listener then asks for further pages through
 * requestGetProductsFromSearch. Each successful response moves a trailing null entry to the new
 * end of the list, keeping the list and the adapter's notifications in step. A failed request
 * stops the loading indicator and tells the adapter to show its empty message.
 */
package com.valnemex.android.sham_pro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.adapter.AdapterSearchProduct;
import com.valnemex.android.sham_pro.adapter.EndlessRecyclerViewScrollListener;
import com.valnemex.android.sham_pro.master.MasterFragment;
import com.valnemex.android.sham_pro.model.DetailsProduct;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows search results as an endlessly scrolling list. Call initializeRecyclerView with the query
 * only after the view exists, since it uses recyclerViewResultSearch and context.
 */
public class SearchProductFragment extends MasterFragment {

    public SearchProductFragment() {
        // Required empty public constructor
    }


    @Override
    protected View setViewInflater(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_product, container, false);
    }

    @Override
    protected void setContext() {
        context=getActivity();
    }

    RecyclerView recyclerViewResultSearch;
    @Override
    protected void findViewsById(View view) {
        recyclerViewResultSearch=view.findViewById(R.id.recyclerViewProductFromSubCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base onCreateView fills view, context and recyclerViewResultSearch, and this
        // override returns the view it stored.
        super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }

    public void initializeRecyclerView(final String stringSearch) {
        startAnim();
        // A new list is made for each query. The adapter and every request callback share this
        // same instance, so items are added and removed in place rather than copied.
        final ArrayList<DetailsProduct>products=new ArrayList<>();
        final AdapterSearchProduct adapterProduct=new AdapterSearchProduct(context,products);
        adapterProduct.setListOnItemClickListener(new AdapterSearchProduct.OnItemClickListener() {
            @Override
            public void onItemClick(String stringQ) {

            }
        });
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerViewResultSearch.setLayoutManager(mLayoutManager);
        recyclerViewResultSearch.setHasFixedSize(true);

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Triggered only when new data needs to be appended to the list
                page=page+1;
                Log.e("onLoadMore","page:"+page);
                // The page the listener reports is raised by one before the request, while the
                // first request is sent directly with page 1 below.
                requestGetProductsFromSearch(adapterProduct,products,stringSearch,page);

            }
        };
        // The listener of an earlier query would keep loading that query's pages.
        recyclerViewResultSearch.clearOnScrollListeners();
        recyclerViewResultSearch.addOnScrollListener(scrollListener);
        recyclerViewResultSearch.setAdapter(adapterProduct);
        // Loads the first page right away, without waiting for a scroll.
        requestGetProductsFromSearch(adapterProduct,products,stringSearch,1);

        recyclerViewResultSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent views not to intercept this touch sequence, so a scrolling
                // container around the list does not take the gesture. Returning false leaves the
                // event for the RecyclerView itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void requestGetProductsFromSearch(final AdapterSearchProduct adapterProduct, final ArrayList<DetailsProduct> products, String stringSearch, int page) {
        // Sent as an empty string when no user is logged in.
        String user_id="";
        if (Shared.getUserLogin(context)!=null)
            user_id=Shared.getUserLogin(context).getId();

        Call<ArrayList<DetailsProduct>>call=ValManger.api.search("search",stringSearch,user_id,page,ValManger.per_page);
        Log.e("test992","ValManger.per_page"+call);
        call.enqueue(new Callback<ArrayList<DetailsProduct>>() {
            @Override
            public void onResponse(Call<ArrayList<DetailsProduct>> call, Response<ArrayList<DetailsProduct>> response) {
                Log.e("connectionStatus",""+ "true");
                stopAnim();
                    if (response.isSuccessful()) {
                        // Only a trailing null is removed, and notifyItemRemoved gets its index,
                        // which equals the new size. Example: 10 products plus null (size 11) →
                        // null removed at index 10, start = 10, a 10-item page raises the size to
                        // 20, a new null makes 21, and notifyItemRangeInserted(10, 11) covers the
                        // items and the null.
                        if (products.size() > 0 && products.get(products.size() - 1) == null) {
                            products.remove(products.size() - 1);
                            adapterProduct.notifyItemRemoved(products.size());
                        }
                        int start = products.size();
                        products.addAll(response.body());
                        // A null is appended only after a non-empty page. An empty page leaves the
                        // list without a trailing entry, so the next response has nothing to
                        // remove.
                        if (response.body().size()>0)
                        products.add(null);
                        adapterProduct.notifyItemRangeInserted(start, products.size() - start);
                    }

            }

            @Override
            public void onFailure(Call<ArrayList<DetailsProduct>> call, Throwable t) {
                stopAnim();
                Log.e("connectionStatus",""+ t.toString());
                // Runs for a failure on any page, not only the first.
                adapterProduct.showEmptyMessage();
            }
        });

    }

    @Override
    protected void assignActions() {

    }

}
