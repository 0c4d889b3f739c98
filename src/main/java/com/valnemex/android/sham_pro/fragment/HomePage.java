/*
 * Builds the home screen: an image slider and up to three horizontal product rows, each filled
 * from one server category. onCreateView shows a blocking loading dialog, then starts two
 * independent asynchronous requests, one for the slides and one for the home categories, and
 * either reply may arrive first. The categories reply closes the loading dialog and picks how many
 * rows and "more" buttons to show from the number of categories. Each row is set up by
 * initializeRecyclerView, which stores the category name and id on its title view and loads page
 * 1; an endless scroll listener loads later pages into the same list. Each row's product list is
 * shared by its adapter and by requestGetProducts, and a trailing null entry in the list marks a
 * loading footer.
 */
package com.valnemex.android.sham_pro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.ViewProductFromSubCategoryActivity;
import com.valnemex.android.sham_pro.adapter.AdapterProduct;
import com.valnemex.android.sham_pro.adapter.EndlessRecyclerViewScrollListener;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterFragment;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.Slider;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePage extends MasterFragment {
    /**
     * One horizontal row per home category; the suffix 1 to 3 matches the TV_Category,
     * BTN_MoreCategory and progress field with the same number.
     */
    RecyclerView recyclerViewProductHomeCategory1,recyclerViewProductHomeCategory2,recyclerViewProductHomeCategory3;
    /**
     * Each list belongs to one row and is the same object its AdapterProduct displays, so
     * requestGetProducts grows it in place and then notifies that adapter; its last entry may be a
     * null loading marker.
     */
    ArrayList<Product> listProductHomeCategory1=new ArrayList<>();
    ArrayList<Product> listProductHomeCategory2=new ArrayList<>();
    ArrayList<Product> listProductHomeCategory3=new ArrayList<>();
    /**
     * Hidden in assignActions and made visible in the categories reply, one per category received,
     * up to three.
     */
    CustomButton BTN_MoreCategory1,BTN_MoreCategory2,BTN_MoreCategory3;
    /**
     * Each title view keeps the category's plain-text name as its text and the category id as its
     * tag, and the "more" buttons read both back when tapped.
     */
    CustomTextView TV_Category1,TV_Category2,TV_Category3;
    /**
     * Shown by requestGetProducts only while row 1's list is still empty, and hidden when any
     * reply or failure arrives.
     */
    AVLoadingIndicatorView progress1;
    AVLoadingIndicatorView progress2;
    AVLoadingIndicatorView progress3;
    /**
     * May be null when no login is stored; the request methods read Shared again and check for
     * null themselves.
     */
    UserLogin userLogin;
    private SliderLayout slider;
    /**
     * Holds the first-launch start message dialog created in showDialogWhenOpenFirstTime.
     */
    Dialog dialog;
    /**
     * Created by showDialogLoading and cancelled by stopDialogLoading once the categories request
     * ends, whether it succeeds or fails.
     */
    Dialog dialogLoading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must already be set when this returns, because showDialogLoading builds its
        // dialog from it.
        super.onCreateView(inflater,container,savedInstanceState);
        startAnim();
        // The loading dialog must exist before the categories request starts, since that request's
        // callbacks call stopDialogLoading, which reads dialogLoading.
        showDialogLoading();
        requestGetSlider();
        requestGetIndexCategories();
        return view;
    }

    /**
     * The message is rendered as HTML. The dialog cannot be cancelled, so only the done button
     * closes it, and that button is the one place the shown flag is saved; if the app closes
     * before done is tapped, the flag stays unset and the message appears again next time.
     */
    private void showDialogWhenOpenFirstTime(String mess){

        AlertDialog.Builder AD =new AlertDialog.Builder(context);
        AD.setTitle("Pazar Pro - بازار برو");
        AD.setIcon(R.drawable.logo1);
        AD.setMessage(Html.fromHtml(mess));
        AD.setPositiveButton(R.string.done, (dialog, which) -> {
                Shared.saveIsFirstMessageShown(context,true);
                dialog.dismiss();

        });
        //dialog لا يمكن غلق
        AD.setCancelable(false);
        dialog = AD.show();
    }
    @Override
    protected void findViewsById(View view) {
        TV_Category1=view.findViewById(R.id.TV_MoreCategory1);
        TV_Category2=view.findViewById(R.id.TV_MoreCategory2);
        TV_Category3=view.findViewById(R.id.TV_MoreCategory3);
        BTN_MoreCategory1=view.findViewById(R.id.BTN_MoreCategory1);
        BTN_MoreCategory2=view.findViewById(R.id.BTN_MoreCategory2);
        BTN_MoreCategory3=view.findViewById(R.id.BTN_MoreCategory3);
        context=getActivity();
        recyclerViewProductHomeCategory1 =view.findViewById(R.id.recyclerViewProductHomeCategory1);
        recyclerViewProductHomeCategory2 =view.findViewById(R.id.recyclerViewProductHomeCategory2);
        recyclerViewProductHomeCategory3 =view.findViewById(R.id.recyclerViewProductHomeCategory3);
        slider=view.findViewById(R.id.slider);
        progress1=view.findViewById(R.id.progress1);
        progress2=view.findViewById(R.id.progress2);
        progress3=view.findViewById(R.id.progress3);

        // This can be null for a guest user.
        userLogin= Shared.getUserLogin(getContext());

    }

    @Override
    protected View setViewInflater(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    /**
     * All three buttons start hidden until the categories reply decides how many rows exist.
     */
    @Override
    protected void assignActions() {
        //اخفاء زر عرض الكل
        BTN_MoreCategory1.setVisibility(View.GONE);
        BTN_MoreCategory2.setVisibility(View.GONE);
        BTN_MoreCategory3.setVisibility(View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the slide rotation that onStop stopped.
        slider.startAutoCycle();
    }

    @Override
    public void onStop() {
        slider.stopAutoCycle();
        super.onStop();
    }

    /**
     * Jsoup strips any HTML markup from the category name so only its text is shown, and the id is
     * stored as the view's tag for getID_Category. A number outside 1 to 3 changes nothing.
     */
    private void setTV_Category(int number,String category_name,int category_ID){
        switch (number){
            case 1:
                TV_Category1.setText(Jsoup.parse(category_name).text());
                TV_Category1.setTag(category_ID);
                break;
            case 2:
                TV_Category2.setText(Jsoup.parse(category_name).text());
                TV_Category2.setTag(category_ID);
                break;

            case 3:
                TV_Category3.setText(Jsoup.parse(category_name).text());
                TV_Category3.setTag(category_ID);
                break;
        }
    }

    /**
     * A number outside 1 to 3 falls back to the third title view.
     */
    private String getTV_Category(int number){
        switch (number){
            case 1: return TV_Category1.getText().toString();
            case 2: return TV_Category2.getText().toString();
            case 3: return TV_Category3.getText().toString();
        }
        return TV_Category3.getText().toString();
    }
    /**
     * Reads back the Integer tag set by setTV_Category through its string form; for example, tag
     * 42 becomes "42" and then 42. The buttons that call this get their listeners in the same
     * callback that sets these tags.
     */
    private int getID_Category(int number){
        switch (number){
            case 1: return Integer.parseInt(TV_Category1.getTag().toString());
            case 2: return Integer.parseInt(TV_Category2.getTag().toString());
            case 3: return Integer.parseInt(TV_Category3.getTag().toString());
        }
        return Integer.parseInt(TV_Category3.getTag().toString());
    }


    /**
     * Sets the row's title and tag, binds a new adapter to the row's shared list, and lays the row
     * out horizontally. It then requests page 1 directly and leaves every later page to the scroll
     * listener.
     */
    private void initializeRecyclerView(AVLoadingIndicatorView progress,int category_number,Category_SubCategory category, RecyclerView mRecyclerView, ArrayList<Product> list_item){
        setTV_Category(category_number,category.getName(),category.getId());
        AdapterProduct mAdapter=new AdapterProduct(getActivity(), list_item, false);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.hasFixedSize();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount, RecyclerView view) {
                 // Page 1 is already requested at the end of this method, so the listener's page
                 // value is shifted up by one; a page of 1 from the listener asks the server for
                 // page 2.
                 int next_page=page+1;
                Log.e("onLoadMore", "page:" + next_page);
                // The list and adapter captured here are the same ones used for page 1, so the new
                // items are appended after the existing ones.
                requestGetProducts(progress,mAdapter,list_item,category.getId(),next_page);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        requestGetProducts(progress,mAdapter,list_item,category.getId(),1);
    }

    /**
     * A null list adds nothing and skips the slider setup. An empty list adds no slides but still
     * applies the transformer, indicator, animation and duration.
     */
    private void initializeSliderImage(ArrayList<Slider> items){
        if (items == null){
            return;
        }
        for(int i=0;i<items.size();i++) {
            // Each slide shows the item's title as its description and the item's picture. Its
            // click listener does nothing.
            TextSliderView sliderView = new TextSliderView(getActivity());
            sliderView
                .description(items.get(i).getTitle())
                .image(items.get(i).getPic())
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                    }
                });
            slider.addSlider(sliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Sets a 4000 ms duration on the slider.
        slider.setDuration(4000);
        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only logs the new page index; the other two page callbacks are empty.
                Log.e("Slider Demo", "Page Changed: " + position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Sends the stored user's id, or an empty id when no user is stored, together with the
     * category, page number and the shared page size. The null entry at the end of the list is the
     * loading footer; each successful reply swaps it for the new products and then adds a new one
     * only if the page had items.
     */
    private void requestGetProducts(final AVLoadingIndicatorView progress, final AdapterProduct adapterProduct, final ArrayList<Product> list, int category_id, final int pageNumber){

        String user_id="";
        if(Shared.getUserLogin(context)==null){
            user_id="";
        }else {
            user_id=Shared.getUserLogin(context).getId();
        }

        // The row spinner is shown only for the first fill; later pages rely on the loading footer
        // instead.
        if(list.size() == 0){ //if there is no data
            progress.smoothToShow();
        }

        Call<ArrayList<Product>> call = ValManger.api.getProductsOfCategory("products",category_id,user_id,pageNumber,ValManger.per_page);
        call.enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                // The spinner is hidden for every reply, including unsuccessful ones, which
                // otherwise leave the list unchanged.
                progress.hide();
                Log.d("cat_id",category_id+"");
                if(response.isSuccessful()) {
                    // Example: the list holds 10 products and a null marker, and the reply has 10
                    // products. The marker is removed (size 10), start is 10, the new products
                    // make 20, a new marker makes 21, and 11 items are reported as appended.
                    if (list.size() > 0 && list.get(list.size() - 1) == null) { //to remove loading item
                        list.remove(list.size() - 1);
                        adapterProduct.notifyItemRemoved(list.size());
                    }
                    int start = list.size();
                    list.addAll(response.body());
                    // An empty page adds no marker: with 10 products plus a marker and an empty
                    // reply, the marker is removed and 0 items are appended, so the footer
                    // disappears and no further loading footer is shown.
                    if(response.body().size() > 0)
                        list.add(null); //loading
                    adapterProduct.notifyItemsAppended(list.size()-start);

                }


            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                progress.hide();
                // On a network failure the adapter's empty message is shown, even when the row
                // already holds products.
                adapterProduct.showEmptyMessage();
            }
        });
    }

    /**
     * Only the first slide is read for the start message. The dialog opens only while the shown
     * flag is unset, but the message text is saved on every non-empty reply. A failure leaves the
     * slider without slides.
     */
    private void requestGetSlider(){
        Call<ArrayList<Slider>> call= ValManger.api.getSlider("get_slider","");

        call.enqueue(new Callback<ArrayList<Slider>>() {
            @Override
            public void onResponse(Call<ArrayList<Slider>> call, Response<ArrayList<Slider>> response) {
                // An error answer has no body and an empty list has no first slide: no message.
                if (response.body() != null && !response.body().isEmpty()) {
                    Log.e("aa",response.body().get(0).getStartMessage());
                    if(!Shared.getIsFirstMessageShown(context))//الرسالة تظهر مرة واحدة فقط
                    showDialogWhenOpenFirstTime(response.body().get(0).getStartMessage());
                    Shared.saveFirstMessage(context,response.body().get(0).getStartMessage());
                }
                   // Runs for every reply, including an unsuccessful one, whose null body is
                   // ignored by initializeSliderImage.
                   initializeSliderImage(response.body());

            }

            @Override
            public void onFailure(Call<ArrayList<Slider>> call, Throwable t) {

            }
        });
    }

    /**
     * The loading dialog closes as soon as either callback runs. The reply's size picks the rows:
     * a null or empty body shows none, one category fills row 1, two fill rows 1 and 2, and three
     * or more fill all three rows. Each visible button opens the sub-category product screen with
     * the name and id read back from its title view.
     */
    private void requestGetIndexCategories(){
        String user_id="";
        if(Shared.getUserLogin(context)==null){
            user_id="";
        }else {
            user_id=Shared.getUserLogin(context).getId();
        }

        Call<ArrayList<Category_SubCategory>> call = ValManger.api.getHomeCategories("index_categories",user_id);
        call.enqueue(new Callback<ArrayList<Category_SubCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<Category_SubCategory>> call, Response<ArrayList<Category_SubCategory>> response) {
                stopDialogLoading();
                // An error answer has no body: no rows, as with no categories.
                if (response.body() == null || response.body().size()==0){
                    BTN_MoreCategory1.setVisibility(View.GONE);
                    BTN_MoreCategory2.setVisibility(View.GONE);
                    BTN_MoreCategory3.setVisibility(View.GONE);
                }else if (response.body().size()==1){
                    BTN_MoreCategory1.setVisibility(View.VISIBLE);
                    BTN_MoreCategory2.setVisibility(View.GONE);
                    BTN_MoreCategory3.setVisibility(View.GONE);
                    BTN_MoreCategory1.setOnClickListener(v -> {
                        String category_name=getTV_Category(1);
                        int category_ID=getID_Category(1);
                        // The name and id come from the title view's text and tag rather than from
                        // the reply, so they match what setTV_Category stored.
                        Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                        intent.putExtra("KEY_getSubCategoryFromIntent",category_name);
                        intent.putExtra("KEY_get_id_SubCategoryFromIntent",category_ID);
                        context.startActivity(intent);
                    });
                    initializeRecyclerView(progress1,1,response.body().get(0),recyclerViewProductHomeCategory1,listProductHomeCategory1);
                }else if (response.body().size()==2){
                    BTN_MoreCategory1.setVisibility(View.VISIBLE);
                    BTN_MoreCategory2.setVisibility(View.VISIBLE);
                    BTN_MoreCategory3.setVisibility(View.GONE);
                    BTN_MoreCategory1.setOnClickListener(v -> {
                            String category_name=getTV_Category(1);
                            int category_ID=getID_Category(1);
                            Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                            intent.putExtra("KEY_getSubCategoryFromIntent",category_name);
                            intent.putExtra("KEY_get_id_SubCategoryFromIntent",category_ID);
                            context.startActivity(intent);
                    });
                    BTN_MoreCategory2.setOnClickListener(v -> {

                            String category_name=getTV_Category(2);
                            int category_ID=getID_Category(2);
                            Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                            intent.putExtra("KEY_getSubCategoryFromIntent",category_name);
                            intent.putExtra("KEY_get_id_SubCategoryFromIntent",category_ID);
                            context.startActivity(intent);
                    });
                    initializeRecyclerView(progress1,1,response.body().get(0),recyclerViewProductHomeCategory1,listProductHomeCategory1);
                    initializeRecyclerView(progress2,2,response.body().get(1),recyclerViewProductHomeCategory2,listProductHomeCategory2);

                }else {
                    BTN_MoreCategory1.setVisibility(View.VISIBLE);
                    BTN_MoreCategory2.setVisibility(View.VISIBLE);
                    BTN_MoreCategory3.setVisibility(View.VISIBLE);
                    BTN_MoreCategory1.setOnClickListener(v -> {
                            String category_name=getTV_Category(1);
                            int category_ID=getID_Category(1);
                            Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                            intent.putExtra("KEY_getSubCategoryFromIntent",category_name);
                            intent.putExtra("KEY_get_id_SubCategoryFromIntent",category_ID);
                            context.startActivity(intent);
                    });
                    BTN_MoreCategory2.setOnClickListener(v -> {

                            String category_name=getTV_Category(2);
                            int category_ID=getID_Category(2);
                            Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                            intent.putExtra("KEY_getSubCategoryFromIntent",category_name);
                            intent.putExtra("KEY_get_id_SubCategoryFromIntent",category_ID);
                            context.startActivity(intent);
                    });

                    BTN_MoreCategory3.setOnClickListener(v -> {
                            String category_name=getTV_Category(3);
                            int category_ID=getID_Category(3);
                            Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                            intent.putExtra("KEY_getSubCategoryFromIntent",category_name);
                            intent.putExtra("KEY_get_id_SubCategoryFromIntent",category_ID);
                            context.startActivity(intent);
                    });
                    initializeRecyclerView(progress1,1,response.body().get(0),recyclerViewProductHomeCategory1,listProductHomeCategory1);
                    initializeRecyclerView(progress2,2,response.body().get(1),recyclerViewProductHomeCategory2,listProductHomeCategory2);
                    initializeRecyclerView(progress3,3,response.body().get(2),recyclerViewProductHomeCategory3,listProductHomeCategory3);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Category_SubCategory>> call, Throwable t) {
                stopDialogLoading();
            }
        });
    }


    @Override
    protected void setContext() {
        context=getActivity();
    }


    /**
     * Builds a full-width, centred dialog with no title and a transparent background. It cannot be
     * cancelled, so it stays on screen until stopDialogLoading runs.
     */
    private void showDialogLoading(){
        dialogLoading=new Dialog(context,R.style.Theme_DialogCustom);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLoading.setContentView(R.layout.design_dialog_loading);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.getWindow().getAttributes().gravity= Gravity.CENTER;
        dialogLoading.setCancelable(false);
        AVLoadingIndicatorView progress=dialogLoading.findViewById(R.id.progressDialogLoading);
        progress.show();
        dialogLoading.show();
    }
    /**
     * Relies on showDialogLoading having set dialogLoading first. The indicator is hidden only
     * when the layout contains it, and the dialog is cancelled either way.
     */
    private void stopDialogLoading(){
        AVLoadingIndicatorView progress=dialogLoading.findViewById(R.id.progressDialogLoading);
        if(progress != null)
         progress.hide();
        dialogLoading.cancel();
    }

    private void initializeCustomCategory(){}
}
