/*
 * Lets the user choose the app language from a radio group while fetching three home categories
 * for the main screen. Each radio choice saves its language code, applies the locale and relabels
 * the next button in that language. assignActions also sends category requests for ids 15, 13 and
 * 9, and their callbacks store the first returned entry in slots one to three. The next button
 * applies the chosen locale and saves the three slots as the home categories. It then opens
 * MainActivity and closes this screen.
 */
package com.valnemex.android.sham_pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageActivity extends MasterActivity {


    RadioGroup GroupLanguage;
    CustomButton BTN_next;
    /**
     * Starts as "ar", so tapping next without a choice applies Arabic without calling
     * Shared.saveLanguage.
     */
    String lang = "ar";
    Context context;
    ArrayList<Category_SubCategory> subCategories = new ArrayList<>();
    Category_SubCategory category_subCategory1,category_subCategory2,category_subCategory3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = LanguageActivity.this;
        // The locale is forced to English before the layout is inflated, so this screen first
        // appears in English whatever was stored before.
        ValManger.setLocale("en", LanguageActivity.this);
        setContentView(R.layout.activity_language);
        super.onCreate(savedInstanceState);

        context = LanguageActivity.this;

        setupToolbar(getString(R.string.language));

    }


    @Override
    protected void findViewsById() {

        GroupLanguage = findViewById(R.id.GroupLanguage);
        BTN_next = findViewById(R.id.next);
    }

    @Override
    protected void assignActions() {
        GroupLanguage.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.ar:
                    Shared.saveLanguage(context, "ar");
                    lang = "ar";
                    ValManger.setLocale("ar", LanguageActivity.this);
                    // The label is set as a literal because the layout's strings were resolved
                    // before the locale changed.
                    BTN_next.setText("التالي");
                    break;

                case R.id.en:
                    Shared.saveLanguage(context, "en");
                    lang = "en";
                    ValManger.setLocale("en", LanguageActivity.this);
                    BTN_next.setText("next");

                    break;

                case R.id.de:
                    Shared.saveLanguage(context, "de");
                    lang = "de";
                    ValManger.setLocale("de", LanguageActivity.this);
                    BTN_next.setText("Nächste");
                    break;

                case R.id.tr:
                    Shared.saveLanguage(context, "tr");
                    lang = "tr";
                    ValManger.setLocale("tr", LanguageActivity.this);
                    BTN_next.setText("Sıradaki");

                    break;

            }
        });

        // The three requests run in parallel and may finish in any order. The number argument
        // picks each result's slot, not the order in which it arrives.
        requestGetCategory(15,1);
        requestGetCategory(13, 2);
        requestGetCategory(9,3);

        BTN_next.setOnClickListener(view -> {
            ValManger.setLocale(lang, LanguageActivity.this);
            // A slot whose request has not returned, came back empty, or failed is still null when
            // the list is saved.
            ArrayList<Category_SubCategory> values = new ArrayList<>();
            values.add(category_subCategory1);
            values.add(category_subCategory2);
            values.add(category_subCategory3);

            Shared.setHomeCategory(context,values);

            startActivity(new Intent(LanguageActivity.this, MainActivity.class));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        });
    }

    private void requestGetCategory(Integer category_id ,int numberCat) {
        ValManger.api.getCategory_SubCategory("get_categories", category_id).enqueue(new Callback<ArrayList<Category_SubCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<Category_SubCategory>> call, Response<ArrayList<Category_SubCategory>> response) {
                if (response.isSuccessful()) {
                    // This field is shared by all three callbacks and overwritten by each, so only
                    // the local use just below relies on it.
                    subCategories = response.body();
                    if (subCategories != null && !subCategories.isEmpty()) {

                        // Only the first category of each response is kept.
                        saveCategorySelected(numberCat,subCategories.get(0));
                    }


                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category_SubCategory>> call, Throwable t) {
                // A failed request only shows a toast and leaves its slot null.
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Numbers other than 1, 2 or 3 are ignored.
     */
    private void saveCategorySelected(int number,Category_SubCategory data){
        switch (number){
            case 1:
                category_subCategory1 = data;
                break;
            case 2:
                category_subCategory2 = data;
                break;
            case 3:
                category_subCategory3 = data;
                break;

        }
    }
}
