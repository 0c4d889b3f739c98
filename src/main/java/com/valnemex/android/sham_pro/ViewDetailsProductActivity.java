/*
 * Shows one product's details screen: it reads the product id from the launching intent, fetches
 * the details over the API and fills an image slider, style chips, a size spinner, prices, rating
 * and a horizontally paged list of products from the same category. The chip and spinner
 * selections are stored in currentIdStyle and currentIdSize, and the cart button sends both with
 * the add-to-cart request. The cart button's tag ("inCart" or "available") is set from the details
 * response and decides whether a tap opens the cart or adds the product. Submitting a rating
 * reloads the whole details request, so each builder first clears what an earlier load added. Each
 * request shows a blocking loading dialog that its callback closes.
 */
package com.valnemex.android.sham_pro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valnemex.android.sham_pro.adapter.AdapterProduct;
import com.valnemex.android.sham_pro.adapter.EndlessRecyclerViewScrollListener;
import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.model.DetailsProduct;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.UserLogin;
import com.valnemex.android.sham_pro.utility.RestConstants;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDetailsProductActivity extends MasterActivity {

    private SliderLayout slider;
    UserLogin userLogin;
    String id;
    /**
     * Raw image names from the last details load, in slide order; the chip listener looks up a
     * style's url here to find the slide index, so the positions must match the order of the
     * slides.
     */
    ArrayList<String> images;
    Dialog dialogLoading;

    LinearLayout layoutChip, layoutSize, layoutMoreProduct;
    Spinner spinnerSize;
    CustomTextView TV_category, TV_title, TV_description, TV_Price , TV_PriceNew , TV_discounts , TV_Currency;
    FloatingActionButton fab , shareProduct , rateBtn;
    /**
     * Style id sent with add-to-cart; set to the first chip on load and to the tapped chip
     * afterwards, and left unchanged when a product has no styles.
     */
    int currentIdStyle = 0;
    /**
     * Size value sent with add-to-cart; stays "" (or the previous load's value) when the product
     * has no sizes.
     */
    String currentIdSize = "";
    RatingBar ratingBar;
    /**
     * Last star count picked in the rating dialog; it is a field, so it carries over between
     * dialogs and is 0 if the user never moved the stars.
     */
    int ratingOfUser = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_details_product);
        super.onCreate(savedInstanceState);
        context = this;
        userLogin = Shared.getUserLogin(context);

        // The id must be read before requestGetDetailsProduct, which sends it and is the only call
        // that fills the screen; a missing extra leaves id null and it is sent as such.
        getDataFromIntent();
        hideTitle();

        requestGetDetailsProduct(id);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void findViewsById() {

        slider = findViewById(R.id.slider);
        TV_title = findViewById(R.id.TV_title);
        TV_category = findViewById(R.id.TV_category);
        TV_description = findViewById(R.id.TV_description);
        TV_discounts = findViewById(R.id.textDiscounts);
        TV_Price = findViewById(R.id.textPrice);
        TV_PriceNew = findViewById(R.id.textPriceNew);
        TV_Currency = findViewById(R.id.textCurrency);
        layoutChip = findViewById(R.id.layoutChip);
        layoutSize = findViewById(R.id.layoutSize);
        spinnerSize = findViewById(R.id.spinnerSize);
        ratingBar = findViewById(R.id.ratingBar);
        layoutMoreProduct = findViewById(R.id.layoutMoreProduct);
        fab = findViewById(R.id.fab);
        shareProduct = findViewById(R.id.shareBtn);
        rateBtn = findViewById(R.id.rateBtn);


        rateBtn.setTag("rate");
        shareProduct.setTag("share");

        shareProduct.setImageResource(R.drawable.white_vector_share);
        rateBtn.setImageResource(R.drawable.ic_baseline_star_border_24);

    }

    @Override
    protected void assignActions() {

        // Guests are sent to login first; for a logged-in user the tag set by the details or
        // add-to-cart response picks the action, and any tag other than "inCart", including no tag
        // before details arrive, adds the product.
        fab.setOnClickListener(view -> {
            if (Shared.getUserLogin(context) == null) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                if ("inCart".equals(view.getTag())) {
                    // show Cart Activity
                    startActivity(new Intent(context, CartActivity.class));
                } else {
                    // Add Product To Cart
                    userLogin = Shared.getUserLogin(context);
                    // Quantity is fixed at 1; the size and style come from currentIdSize and
                    // currentIdStyle as last chosen in the spinner and chips.
                    requestAddProductToCart(id, userLogin.getId(), userLogin.getUsername(), 1);
                }
            }
        });

        shareProduct.setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String link = "";

            sendIntent.setType("text/plain");

            // The language flags are checked in order Arabic, German, Turkish, so the first true
            // flag wins and the default link is used when none is set; every variant ends with the
            // same product id.
            if (ValManger.isArabic){
                link = "http://www.market.example/ar/single.php?id="+id;
            } else if (ValManger.isGermany) {
                link = "http://www.market.example/ger/single.php?id="+ id;
            } else if (ValManger.isTurkey){
                link = "http://www.market.example/tr/single.php?id="+ id ;
            } else {
                link = "http://www.market.example/single.php?id="+ id;
            }

            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);

            // Wrapping the intent in a chooser makes the system list the apps that accept plain
            // text, titled with the share string.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));

        });

        // Rating needs a logged-in user because requestAddRating sends the user id; guests are
        // sent to the login screen instead.
        rateBtn.setOnClickListener(view -> {
            if (Shared.getUserLogin(context) == null) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                ShowRatingDialog();
            }
        });
    }

    private void getDataFromIntent() {
        // This is the only source of the product id used by the share link, cart and rating
        // requests.
        id = getIntent().getStringExtra("KEY_ID_Product");
    }

    private void hideTitle(){
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("");
        // The expanded title is made transparent and set empty so the title only shows once the
        // toolbar collapses, in a near-white colour.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(Color.rgb(255, 250, 255));
    }

    /**
     * Builds one slide per image url, keyed by its index, and refreshes the images list that
     * initChip's listener reads for slide positions.
     */
    private void initializeSliderImage(ArrayList<String> listImages) {
        // A reload (after rating) replaces the slides of the first load.
        slider.removeAllSliders();
        //list images url
        images = new ArrayList<>();
        // With a null list the slider stays empty and images stays an empty list, so any later
        // chip tap finds index -1 and does not move the slider.
        if(listImages == null) {
            return;
        }else {
            images.addAll(listImages);
		}
        int i = 0;
        // Keys are the indices as strings, so duplicate image names still get separate slides; for
        // ["a.jpg","b.jpg"] the keys are "0" and "1" and the values are BASE_URL + URL_IMAGES +
        // the name.
        LinkedHashMap<String, String> url_maps = new LinkedHashMap<>();
        for (String image : listImages) {
            url_maps.put(i + "", RestConstants.BASE_URL + RestConstants.URL_IMAGES + image);
            i++;
        }
        for (String name : url_maps.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(context);
            sliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Tapping a slide opens the full-size preview with the complete image
                            // url, not the raw name kept in images.
                            Intent iFullscreen = new Intent(context, PreviewPictureActivity.class);
                            iFullscreen.putExtra("urlImg", url_maps.get(name));
                            context.startActivity(iFullscreen);
                        }
                    });

            //add your extra information
            sliderView.bundle(new Bundle());
            // The slide's index key is stored under "extra" in its bundle, matching its
            // description.
            sliderView.getBundle()
                    .putString("extra", name);
            slider.addSlider(sliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance automatically every 4000 ms until a chip tap calls stopAutoCycle.
        slider.setDuration(4000);
        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("Slider Demo", "Page Changed: " + i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Fills the style chips from listStyles, selects the first one and keeps currentIdStyle in
     * sync with the selection; a tap also scrolls the slider to the image whose name equals the
     * style's url.
     */
    private void initChip(final ArrayList<DetailsProduct.Buttons> listStyles) {
        int size = listStyles.size();

        String[] styleTitles = new String[size];

        System.out.println("ssss"+size);

        for (int i = 0; i < size; i++) {
            styleTitles[i] = listStyles.get(i).getBtn_title();
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");

        String colorPrimary = getResources().getString(R.color.colorPrimary);

        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.mandatory)
                .checkedChipColor(Color.parseColor(colorPrimary))
                .checkedTextColor(Color.parseColor("#ffffff"))
                .uncheckedChipColor(Color.parseColor("#efefef"))
                .uncheckedTextColor(Color.parseColor("#666666"))
                .useInsetPadding(true)
                .typeface(typeface);

        layoutChip.removeAllViews();
        // Clearing the container first keeps a reload after rating from adding a second row of
        // chips.
        ChipCloud chipCloud = new ChipCloud(this, layoutChip, config);

        chipCloud.addChips(styleTitles);

        // With no styles nothing is checked and currentIdStyle keeps its earlier value.
        if (size > 0) {
            currentIdStyle = listStyles.get(0).getId();
            chipCloud.setChecked(0);
        }

        chipCloud.setListener((index, checked, userClick) -> {
            // Only checked events act; auto-cycling is stopped first so the slider stays on the
            // chosen style's image.
            if (checked) {
                //used this method to stopped auto scroll slide image
                slider.stopAutoCycle();

                currentIdStyle = listStyles.get(index).getId();
                // The style url is compared to the raw names in images; for images
                // ["a.jpg","b.jpg","c.jpg"] and url "c.jpg" this gives 2, and an unknown url gives
                // -1 and the tap changes only the style id.
                int positionUri = images.indexOf(listStyles.get(index).getUrl());
                if (positionUri == -1)
                    return;

                // this condition because if current position big of postion uri when this method setCurrentPosition no work
                if (slider.getCurrentPosition() > positionUri) {
                    // When the target lies before the current slide, the slider is first jumped to
                    // the last slide and stepped once more, so the next setCurrentPosition moves
                    // forward to the target as the condition's note requires.
                    slider.setCurrentPosition(images.size() - 1, true);
                    slider.moveNextPosition();
                }
                slider.setCurrentPosition(positionUri, true);
            }
        });

    }

    /**
     * Shows the sizes in the spinner, preselects the first and keeps currentIdSize equal to the
     * selected value; an empty list hides the whole size row.
     */
    private void initSpinner(final ArrayList<String> listSize) {
        //create a new ArrayAdapter
        ArrayAdapter<String> sizesArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listSize);
        spinnerSize.setAdapter(sizesArrayAdapter);
        // For ["S","M"] currentIdSize becomes "S" now and "M" when the second entry is picked.
        if (!listSize.isEmpty()) {
            currentIdSize = listSize.get(0);
            spinnerSize.setSelection(0);
        } else {
            layoutSize.setVisibility(View.GONE);
        }

        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                currentIdSize = listSize.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Loads the product details and rebuilds every part of the screen from them; it runs on start
     * and again after a rating is accepted.
     */
    private void requestGetDetailsProduct(String id) {
        startAnim();
        showDialogLoading();
        String user_id = "";
        String session_id = "";
        // Guests are sent with an empty user id and the fixed session "guest_user"; logged-in
        // users send their stored session and id.
        if (Shared.getUserLogin(context) == null) {
            user_id = "";
            session_id = "guest_user";
        } else {
            session_id = Shared.getSessionID(context);
            user_id = Shared.getUserLogin(context).getId();
        }
        ValManger.api.getProductDetails("product", id, user_id, session_id, "").enqueue(new Callback<DetailsProduct>() {
            @Override
            public void onResponse(Call<DetailsProduct> call, Response<DetailsProduct> response) {

                // The loading dialog is closed before any view is filled, on both the success and
                // failure paths.
                stopDialogLoading();

                DetailsProduct productModel = response.body();

                // A null body, which Retrofit also returns for non-2xx responses, takes the same
                // path as a network failure: dialog closed and a retry toast.
                if (productModel != null) {

                    // Slider images must be set before initChip, because the chip listener finds
                    // slide positions through the images list filled here.
                    initializeSliderImage(productModel.getImages());

                    initChip(productModel.getBtns_style());

                    initSpinner(productModel.getSizes());

                    setupToolbar(productModel.getTitle());

                    TV_title.setText(productModel.getTitle());
                    TV_Currency.setText(productModel.getCurrency());
                    TV_category.setText(productModel.getCategory().getTitle());

                    // The description is HTML; on API 24 and above the mode-taking overload is
                    // used, older versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        TV_description.setText(Html.fromHtml(productModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        TV_description.setText(Html.fromHtml(productModel.getDescription()));
                    }

                    // The literal "%0" means no discount: only the plain price shows; any other
                    // value shows the discounted price, the discount text and the old price struck
                    // through.
                    if (productModel.getValue_of_discount().equals("%0")) {
                        TV_discounts.setVisibility(View.GONE);
                        TV_PriceNew.setVisibility(View.GONE);
                        TV_Price.setText(productModel.getPrice());
                    } else {
                        TV_discounts.setVisibility(View.VISIBLE);
                        TV_PriceNew.setVisibility(View.VISIBLE);

                        TV_PriceNew.setText(productModel.getPrice_after_discount());
                        TV_Price.setText(productModel.getPrice());
                        // OR-ing the flag keeps the view's existing paint flags and adds the
                        // strike-through.
                        TV_Price.setPaintFlags(TV_Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        TV_discounts.setText(productModel.getValue_of_discount());
                    }

                    // The tag stored here is what the fab's click listener checks to choose
                    // between opening the cart and adding the product.
                    if (productModel.isIn_cart()) {
                        fab.setTag("inCart");
                        fab.setImageResource(R.drawable.vector_done_whiet);
                    } else {
                        fab.setTag("available");
                        fab.setImageResource(R.drawable.vector_add_shopping_cart);

                    }

                    // The category block is rebuilt from scratch on each load, so a reload
                    // replaces the earlier product list rather than adding one.
                    createSubCategory(context, productModel.getCategory());
                    ratingBar.setRating(productModel.getRating());

                } else onFailure(null, null);
            }

            @Override
            public void onFailure(Call<DetailsProduct> call, Throwable t) {
                stopDialogLoading();
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Adds the product with the current size and style; on success the fab switches to its in-cart
     * state so the next tap opens the cart.
     */
    private void requestAddProductToCart(String Product_id, String user_id, String username, int quantity) {
        showDialogLoading();
        ValManger.api.addProductToCart("add_to_cart", Product_id, Shared.getSessionID(context), username, quantity,
                currentIdSize, currentIdStyle).enqueue(new Callback<MasterModel>() {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopDialogLoading();
                if (response.isSuccessful()) {

                    MasterModel masterModel = response.body();
                    // A server-reported error shows each message as its own toast and leaves the
                    // fab unchanged.
                    if (masterModel.isError()) {
                        for (String error : masterModel.getErrors()) {
                            showToastMessage(error);
                        }
                    } else {
                        // The same tag and icon as an in-cart details response, so the screen
                        // matches what a reload would show.
                        fab.setTag("inCart");
                        fab.setImageResource(R.drawable.vector_done_whiet);
                        showSnackBarMessage(masterModel.getResult());
                    }
                } else onFailure(null, null);
            }


            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                stopDialogLoading();
                showToastMessage(getString(R.string.please_try_again));
            }
        });
    }

    /**
     * Sends the star count for this product with the user id, or "" when no user is stored, and
     * reloads the details on success to show the new average.
     */
    private void requestAddRating(int starCount) {
        showDialogLoading();

        String id_user = "";
        if(Shared.getUserLogin(context) == null){
            id_user = "";
        }else {
            id_user = Shared.getUserLogin(context).getId();
        }

        ValManger.api.addRating("add_rating", id, starCount, id_user).enqueue(new Callback<MasterModel>() {
            @Override
            public void onResponse(Call<MasterModel> call, Response<MasterModel> response) {
                stopDialogLoading();
                if (response.isSuccessful()) {

                    MasterModel masterModel = response.body();
                    if (masterModel.isError()) {
                        for (String error : masterModel.getErrors()) {
                            showToastMessage(error);
                        }
                    } else {
                        // The reload opens its own loading dialog after this one was closed above,
                        // and rebuilds the slider, chips, spinner and category list.
                        requestGetDetailsProduct(id);
                        showSnackBarMessage(masterModel.getResult());

                    }
                } else onFailure(null, null);
            }


            @Override
            public void onFailure(Call<MasterModel> call, Throwable t) {
                stopDialogLoading();
                showToastMessage(getString(R.string.please_try_again));
            }
        });
    }

    /**
     * Builds a vertical block holding a header row (More button, then category title) above a
     * horizontal product list for the category, replacing any earlier block.
     */
    private void createSubCategory(Context context, DetailsProduct.Category category) {

        // Without the container in the layout nothing is built.
        if (layoutMoreProduct == null) return;
        layoutMoreProduct.removeAllViews();

        LinearLayout layoutRoot = getLinearLayout(context, RestConstants.MASTER_LAYOUT);

        LinearLayout layoutHeader = getLinearLayout(context, RestConstants.SUB_LAYOUT_BTN_MORE);

        CustomButton btnMore = getButton(context);

        CustomTextView tv = getTextView(context, category);

        RecyclerView recyclerView = getRecyclerView(context, category.getId());

        // The button must be added before the text view: its click handler reads the title and id
        // from the header's child at index 1.
        layoutHeader.addView(btnMore);
        layoutHeader.addView(tv);
        layoutRoot.addView(layoutHeader);
        layoutRoot.addView(recyclerView);

        layoutMoreProduct.addView(layoutRoot);

    }

    /**
     * MASTER_LAYOUT gives a vertical full-width container, SUB_LAYOUT_BTN_MORE a horizontal
     * centred header row with padding; both are full width and wrap their height.
     */
    private LinearLayout getLinearLayout(Context context, int flag) {

        LinearLayout layout = null;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // MASTER_LAYOUT builds the vertical container for one category block, SUB_LAYOUT_BTN_MORE
        // the horizontal header row. Any other value builds a plain full-width layout.
        switch (flag) {
            case RestConstants.MASTER_LAYOUT:
                layout = new LinearLayout(context);
                layout.setLayoutParams(params);
                layout.setOrientation(LinearLayout.VERTICAL);
                break;

            case RestConstants.SUB_LAYOUT_BTN_MORE:
                layout = new LinearLayout(context);
                layout.setLayoutParams(params);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // Padding values are raw pixels (left 32, top 64, right 32, bottom 16), so they
                // are not scaled by screen density.
                layout.setPadding(32, 64, 32, 16);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                layout = new LinearLayout(context);
                layout.setLayoutParams(params);
        }

        return layout;
    }

    /**
     * Creates the More button; on tap it reads the sibling title view for the category title and
     * id and opens the category's product screen with them.
     */
    private CustomButton getButton(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        CustomButton btnMore = new CustomButton(context);
        btnMore.setLayoutParams(params);
        btnMore.setText(context.getResources().getString(R.string.more));
        btnMore.setTextSize(14);
        btnMore.setPadding(42, 0, 42, 0);
        btnMore.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        btnMore.setBackgroundColor(context.getResources().getColor(android.R.color.white));

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getParent() instanceof ViewGroup) {

                    // Index 1 is the title view only because createSubCategory adds the button
                    // first and the text view second; another order would break this cast.
                    CustomTextView textView = (CustomTextView) ((ViewGroup) view.getParent()).getChildAt(1);
                    String title = textView.getText().toString();
                    // The tag holds the boxed category id set in getTextView; it is unboxed to the
                    // int passed as the category id extra.
                    int id = (int) textView.getTag();

                    Intent intent = new Intent(context, ViewProductFromSubCategoryActivity.class);
                    intent.putExtra("KEY_getSubCategoryFromIntent", title);
                    intent.putExtra("KEY_get_id_SubCategoryFromIntent", id);
                    context.startActivity(intent);
                }
            }
        });

        return btnMore;
    }

    /**
     * The text view carries the category title as text and the category id as its tag, which the
     * More button reads back.
     */
    private CustomTextView getTextView(Context context, DetailsProduct.Category category) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        CustomTextView tv = new CustomTextView(context);
        tv.setLayoutParams(params);
        tv.setTextSize(14);
        tv.setText(category.getTitle());
        tv.setTag(category.getId());
        tv.setTextColor(context.getResources().getColor(android.R.color.black));
        tv.setGravity(Gravity.END);
        return tv;
    }

    /**
     * Creates a bare RecyclerView and hands it to initializeRecyclerView, which sets its layout,
     * paging and first load.
     */
    private RecyclerView getRecyclerView(Context context, int id_subCategory) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = new RecyclerView(context);
        initializeRecyclerView(context, id_subCategory, recyclerView);
        return recyclerView;
    }

    /**
     * Wires a horizontal list to an adapter over one shared products list; the first page is
     * requested here, later pages from the scroll listener, and every response appends to that
     * same list.
     */
    private void initializeRecyclerView(Context context, int id_subCategory, RecyclerView recyclerView) {

        ArrayList<Product> products = new ArrayList<>();
        AdapterProduct adapterProduct = new AdapterProduct(context, products, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();


        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // The page number given by the listener is sent to the request as page + 1.
                int next_page = page+1;

                Log.e("onLoadMore" , "page:"+next_page);
                // Triggered only when new data needs to be appended to the list
                requestGetProducts(adapterProduct, products, id_subCategory, next_page);
            }
        });

        recyclerView.setAdapter(adapterProduct);

        // The first page is requested right after the adapter is attached, so appended items land
        // in a bound list.
        requestGetProducts(adapterProduct, products, id_subCategory, 1);

    }

    /**
     * Fetches one page of the category's products and appends it to the shared list, keeping a
     * single null entry at the end as a trailing placeholder while the last page returned items.
     */
    private void requestGetProducts( AdapterProduct adapterProduct , ArrayList<Product> products , int id_subCategory , int Page) {
        String user_id = "";
        if(Shared.getUserLogin(context) == null){
            user_id = "";
        }else {
            user_id = Shared.getUserLogin(context).getId();
        }
        ValManger.api.getProductsOfCategory("products", id_subCategory, user_id, Page, ValManger.per_page).enqueue(new Callback<ArrayList<Product>>() {
            @Override
            public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
                if (response.isSuccessful()) {

                    // drop the trailing null placeholder before appending the next page
                    if(products.size() > 0 && products.get(products.size() - 1) == null){
                        // Example: 10 products plus the null make 11; the null is removed (size
                        // 10, item 10 reported removed), a page of 10 makes 20, a new null makes
                        // 21, and 11 appended items are reported.
                        products.remove(products.size() - 1);
                        adapterProduct.notifyItemRemoved(products.size());
                    }
                    int start = products.size();
                    products.addAll(response.body());
                    // An empty page adds no placeholder, so the list ends without one once the
                    // category runs out of products.
                    if(response.body().size() > 0) {
                        products.add(null);
                    }
                    // The count includes the placeholder when one was added; non-2xx responses
                    // change nothing.
                    adapterProduct.notifyItemsAppended(products.size() - start);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
                // A network failure shows the adapter's empty message whatever was already loaded.
                adapterProduct.showEmptyMessage();
            }
        });
    }

    /**
     * Builds a new full-width transparent dialog each call and stores it in dialogLoading, which
     * stopDialogLoading closes.
     */
    private void showDialogLoading() {
        dialogLoading = new Dialog(context, R.style.Theme_DialogCustom);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogLoading.setContentView(R.layout.design_dialog_loading);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back presses and outside taps cannot close it; only stopDialogLoading in a request
        // callback does.
        dialogLoading.setCancelable(false);

        AVLoadingIndicatorView avLoadingIndicatorView = dialogLoading.findViewById(R.id.progressDialogLoading);
        avLoadingIndicatorView.show();

        dialogLoading.show();
    }

    /**
     * Must follow showDialogLoading: it acts on the dialog in the field, hiding its indicator and
     * then cancelling it.
     */
    private void stopDialogLoading() {
        AVLoadingIndicatorView avLoadingIndicatorView = dialogLoading.findViewById(R.id.progressDialogLoading);
        if (avLoadingIndicatorView != null) {
            avLoadingIndicatorView.hide();
        }

        dialogLoading.cancel();
    }

    /**
     * Shows a five-star picker in whole-star steps and, on Send, posts the last chosen count
     * through requestAddRating.
     */
    private void ShowRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layoutDialog = new LinearLayout(this);
        // This local RatingBar hides the field of the same name, so the screen's average rating is
        // not touched here.
        final RatingBar ratingBar = new RatingBar(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingBar.setLayoutParams(params);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);
        ratingBar.setMax(5);
        ratingBar.setScaleX(0.5f);
        ratingBar.setScaleY(0.5f);
        layoutDialog.addView(ratingBar);

        builder.setIcon(R.drawable.logo1);
        builder.setTitle(R.string.add_rating);
        builder.setView(layoutDialog);
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            // With a step of 1.0 the value is already whole; rounding guards the int cast, so 3.0
            // becomes 3.
            rating = Math.round(rating);
            ratingOfUser = (int) rating;
        });
        builder.setPositiveButton(R.string.send, (dialog, which) -> {
            // The value sent is ratingOfUser, so Send without touching the stars posts the
            // previous dialog's pick, or 0 if there was none.
            requestAddRating(ratingOfUser);
            dialog.dismiss();
        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.cancel();
        });
        builder.create();
        builder.show();
    }
}
