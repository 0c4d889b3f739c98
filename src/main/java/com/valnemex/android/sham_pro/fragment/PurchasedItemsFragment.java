/*
 * Shows the logged-in user's requested products in a vertical list. onCreateView reads the stored
 * login and calls initializeRecyclerView, which sets the layout manager and then passes the user's
 * id to requestGetRequestedProducts. The animation starts before the call and stops in both
 * outcomes. A successful reply is wrapped in a new AdapterRequestedProducts that is set on the
 * list, and an unsuccessful reply is sent through the same failure path as a network error, which
 * shows a retry toast.
 */
package com.valnemex.android.sham_pro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.adapter.AdapterRequestedProducts;
import com.valnemex.android.sham_pro.master.MasterFragment;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchasedItemsFragment extends MasterFragment {

    RecyclerView recyclerViewPurchasedItemsFragment;
    UserLogin userLogin;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The user must be logged in: initializeRecyclerView reads the id from this object directly.
        userLogin= Shared.getUserLogin(context);
        initializeRecyclerView();
        return view;
    }

    @Override
    protected void findViewsById(View view) {
        recyclerViewPurchasedItemsFragment=view.findViewById(R.id.recyclerViewPurchasedItemsFragment);
    }

    @Override
    protected View setViewInflater(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_purchased_items, container, false);
    }

    @Override
    protected void assignActions() {    }

    @Override
    protected void setContext() {
        context=getActivity();
    }

    /**
     * The layout manager is set before the request, so the adapter attached later in the callback
     * already has a manager to lay it out.
     */
    private void initializeRecyclerView(){
        LinearLayoutManager manager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerViewPurchasedItemsFragment.setLayoutManager(manager);
        recyclerViewPurchasedItemsFragment.setHasFixedSize(true);
        requestGetRequestedProducts(userLogin.getId());
    }
    /**
     * startAnim here is matched by stopAnim in both callbacks, so the animation never outlives the
     * request.
     */
    private void requestGetRequestedProducts(String current_user_id){
        startAnim();
        Log.d("ididid",current_user_id);
        Call<ArrayList<Product>> call= ValManger.api.getRequestedProducts("requested_products",current_user_id);
        call.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                stopAnim();
                if(response.isSuccessful()) {
                    // Each successful reply builds a new adapter over the returned list, replacing
                    // any adapter set before.
                    AdapterRequestedProducts adapterProduct=new AdapterRequestedProducts(context,response.body());
                    recyclerViewPurchasedItemsFragment.setAdapter(adapterProduct);
                }else {
                    // Reuses the failure handling for an unsuccessful reply; the null arguments
                    // are never read there.
                    onFailure(null,null);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
            stopAnim();
                Toast.makeText(context, R.string.please_try_again,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
