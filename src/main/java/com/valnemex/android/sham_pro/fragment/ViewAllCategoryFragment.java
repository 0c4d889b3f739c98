/*
 * Loads all categories each time the view is created and shows them in a two-column grid.
 * requestGetCategory shows the loading indicator and sends the get_categories request
 * asynchronously. On success it attaches a new grid layout manager and an AdapterCategory over the
 * response list; on a network failure it shows a retry toast instead.
 */
package com.valnemex.android.sham_pro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.adapter.AdapterCategory;
import com.valnemex.android.sham_pro.master.MasterFragment;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAllCategoryFragment extends MasterFragment {
    public ViewAllCategoryFragment() {
        // Required empty public constructor
    }

    RecyclerView recyclerViewAllCategory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);
        // Must come after super.onCreateView, which sets context and recyclerViewAllCategory
        // through setContext and findViewsById.
        requestGetCategory(context);

        return view;
    }

    @Override
    protected void findViewsById(View view) {
        recyclerViewAllCategory=view.findViewById(R.id.recyclerViewAllCategory);
    }

    @Override
    protected View setViewInflater(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_view_all_category, container, false);
    }

    @Override
    protected void setContext() {
        context=getActivity();

    }

    @Override
    protected void assignActions() {

    }

    public void requestGetCategory(final Context context) {
        startAnim();
        Call<ArrayList<Category_SubCategory>> call = ValManger.api.getCategory_SubCategory("get_categories",null);
        call.enqueue(new Callback<ArrayList<Category_SubCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<Category_SubCategory>> call, Response<ArrayList<Category_SubCategory>> response) {
               stopAnim();
                // A response that arrives but is not successful only hides the indicator. The grid
                // then stays without a layout manager or adapter, and no message is shown.
                if (response.isSuccessful()) {

                    // Set up here rather than in findViewsById, so before a successful response
                    // the RecyclerView has no layout manager and draws nothing.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    recyclerViewAllCategory.setLayoutManager(gridLayoutManager);
                    recyclerViewAllCategory.setHasFixedSize(true);

                    // The response list is handed to the adapter directly.
                    AdapterCategory adapterCategory=new AdapterCategory(context,response.body());
                    recyclerViewAllCategory.setAdapter(adapterCategory);

                }
            }
            @Override
            public void onFailure(Call<ArrayList<Category_SubCategory>> call, Throwable t) {
                stopAnim();
                // Here context is the parameter passed in from onCreateView, which is the same
                // activity as the field.
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();

            }
        });
    }
}
