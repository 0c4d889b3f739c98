/*
 * Lets the user choose three home categories, each picked through a two-level dialog that first
 * lists categories from the API and then the subcategories of the tapped one, and saves the three
 * in slot order with Shared.setHomeCategory. onCreate reloads any saved triple and marks those
 * slots done. A slot button or its edit icon opens showDialogSetCategory, which fills the list
 * through requestGetCategory. A tap writes into category1..3 through saveCategorySelected, and the
 * dialog's ok disables that slot's button through setCategory_and_DisableButton. The screen's ok
 * saves only once all three buttons are disabled. The isCategory flag is shared by the dialog
 * listeners and the network callbacks to track which level the list shows.
 */
package com.valnemex.android.sham_pro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valnemex.android.sham_pro.customView.CustomButton;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.utility.Shared;
import com.valnemex.android.sham_pro.utility.ValManger;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetCategoriesActivity extends MasterActivity {
    /**
     * Top-level list from the last successful categories response, in the order shown in the
     * dialog, so a list position indexes it; it is replaced by the response body and can become
     * null.
     */
    ArrayList<Category_SubCategory> categories = new ArrayList<>();
    /**
     * Subcategories of the last tapped category, indexed by list position while the second level
     * is shown.
     */
    ArrayList<Category_SubCategory> subCategories = new ArrayList<>();
    /**
     * Current pick for slots 1, 2 and 3; the dialog writes them as soon as a subcategory is
     * tapped, before its ok is pressed.
     */
    Category_SubCategory category1, category2, category3;
    CustomButton First_Category, Second_Category, Third_Category;
    ImageView editFirst_Category, editSecond_Category, editThird_Category;
    /**
     * isCategory is true while the dialog list shows top-level categories and false while it shows
     * subcategories; isGetFromSetting comes from the launching intent's extra and defaults to
     * false.
     */
    boolean isCategory = true, isGetFromSetting;
    CustomTextView ok;

    @Override
    protected void assignActions() {
        First_Category.setOnClickListener(v -> showDialogSetCategory(this, 1));
        Second_Category.setOnClickListener(v -> showDialogSetCategory(this, 2));
        Third_Category.setOnClickListener(v -> showDialogSetCategory(this, 3));

        editFirst_Category.setOnClickListener(v -> showDialogSetCategory(this, 1));
        editSecond_Category.setOnClickListener(v -> showDialogSetCategory(this, 2));
        editThird_Category.setOnClickListener(v -> showDialogSetCategory(this, 3));

        ok.setOnClickListener(v -> {
            // Completeness is judged by the buttons' enabled state rather than the fields, so a
            // slot counts only after its dialog ok or after being loaded from the saved list.
            if (isCheckAll()) {
                // This local list shadows the categories field; it holds the three picks in slot
                // order 1, 2, 3.
                ArrayList<Category_SubCategory> categories = new ArrayList<>();
                categories.add(category1);
                categories.add(category2);
                categories.add(category3);
                Shared.setHomeCategory(context, categories);
                // When launched from settings the user only gets a confirmation toast; otherwise
                // MainActivity is started first. Either way this screen closes.
                if (isGetFromSetting) {
                    showToastMessage(getString(R.string.categories_changed_msg));
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                // finishAfterTransition exists from API 21; older devices fall back to a plain
                // finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            } else {
                showToastMessage(getString(R.string.please_select_categories));
            }
        });
    }

    @Override
    protected void findViewsById() {
        First_Category = findViewById(R.id.First_Category);
        Second_Category = findViewById(R.id.Second_Category);
        Third_Category = findViewById(R.id.Third_Category);

        editFirst_Category = findViewById(R.id.editCategory1);
        editSecond_Category = findViewById(R.id.editCategory2);
        editThird_Category = findViewById(R.id.editCategory3);

        ok = findViewById(R.id.ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate; the view fields used below are assigned
        // by findViewsById, which this method does not call itself.
        setContentView(R.layout.activity_set_categories);
        super.onCreate(savedInstanceState);
        isGetFromSetting = getIntent().getBooleanExtra("isGetFromSetting", false);
        // A saved list is read with get(0), get(1) and get(2), so it must hold at least three
        // entries. With no saved list the edit icons stay hidden until a slot is set, because
        // setCategory_and_DisableButton makes them visible.
        ArrayList<Category_SubCategory> list = Shared.getHomeCategory(context);
        if (list != null) {
            category1 = list.get(0);
            category2 = list.get(1);
            category3 = list.get(2);
            setCategory_and_DisableButton(1, category1);
            setCategory_and_DisableButton(2, category2);
            setCategory_and_DisableButton(3, category3);
        } else {
            editFirst_Category.setVisibility(View.INVISIBLE);
            editSecond_Category.setVisibility(View.INVISIBLE);
            editThird_Category.setVisibility(View.INVISIBLE);
        }
        setupToolbar(getString(R.string.Set_Categories));
    }

    /**
     * ID is the slot number, 1 to 3, used by every listener below to read or write that slot's
     * pick.
     */
    private void showDialogSetCategory(Context context, int ID) {

        final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.design_dialog_set_category);
        // Not cancelable, so only the dialog's ok or cancel closes it and each of them resets
        // isCategory.
        dialog.setCancelable(false);
        final CustomTextView back = dialog.findViewById(R.id.back);
        // Back is hidden at the category level and shown only after a subcategory list loads.
        back.setVisibility(View.GONE);
        CustomTextView ok = dialog.findViewById(R.id.ok);
        CustomTextView cancel = dialog.findViewById(R.id.cancel);
        final AVLoadingIndicatorView progressSplash = dialog.findViewById(R.id.progressSplash);
        final ListView listCategory = dialog.findViewById(R.id.listCategory);
        // The slot's pick when the dialog opened; cancel puts it back.
        final Category_SubCategory before = getCategorySelected(ID);
        // A null cat_id with isGetCategory true loads the top-level list into the categories
        // field.
        requestGetCategory(null, true, listCategory, back, progressSplash);
        // At the first level a tap switches isCategory off and loads that category's
        // subcategories; at the second level a tap stores the subcategory in the slot at once.
        // Example: tapping position 2 requests the id of categories.get(2), then tapping position
        // 0 sets the slot to subCategories.get(0).
        listCategory.setOnItemClickListener((parent, view, position, id) -> {
            if (isCategory) {
                isCategory = false;
                Integer cat_id = categories.get(position).getId();
                requestGetCategory(cat_id, false, listCategory, back, progressSplash);
            } else {
                saveCategorySelected(ID, subCategories.get(position));
            }
        });
        // Back clears the slot's pick and rebuilds the list from the cached categories without a
        // new request, so ok after back shows the please-select toast until a subcategory is
        // tapped again.
        back.setOnClickListener(v -> {
            saveCategorySelected(ID, null);
            ArrayList<String> listName = new ArrayList<>();
            for (Category_SubCategory mCategory : categories) {
                listName.add(mCategory.getName());
            }
            ArrayAdapter<String> adapterCategory = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    listName);
            listCategory.setAdapter(adapterCategory);
            v.setVisibility(View.GONE);
            isCategory = true;
        });
        // A slot that already held a pick when the dialog opened passes this check without a new
        // tap and keeps its old value.
        ok.setOnClickListener(v -> {
            Category_SubCategory category = getCategorySelected(ID);
            if (category == null) {
                showToastMessage(getString(R.string.please_select_categories));
            } else {
                setCategory_and_DisableButton(ID, category);
                dialog.cancel();
                isCategory = true;
            }
        });
        // Restores the pick held when the dialog opened, undoing any subcategory taps made in this
        // dialog.
        cancel.setOnClickListener(v -> {
            saveCategorySelected(ID, before);
            isCategory = true;
            dialog.cancel();
        });
        dialog.show();
    }

    /**
     * Shows the progress view and hides the list until the asynchronous response arrives;
     * isGetCategory decides whether the body goes into categories or subCategories, and cat_id is
     * null for the top level.
     */
    private void requestGetCategory(Integer cat_id, final boolean isGetCategory, final ListView listCategory, final CustomTextView back, final AVLoadingIndicatorView progressSplash) {
        progressSplash.smoothToShow();
        listCategory.setVisibility(View.GONE);
        ValManger.api.getCategory_SubCategory("get_categories", cat_id).enqueue(new Callback<ArrayList<Category_SubCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<Category_SubCategory>> call, Response<ArrayList<Category_SubCategory>> response) {
                progressSplash.hide();
                listCategory.setVisibility(View.VISIBLE);
                // An unsuccessful response leaves the previous adapter in place and is handled as
                // a failure.
                if (response.isSuccessful()) {
                    ArrayList<String> listName = new ArrayList<>();
                    if (isGetCategory) {
                        // A null body leaves an empty list on screen.
                        categories = response.body();
                        if (categories != null) {
                            for (Category_SubCategory mCategory : categories) {
                                listName.add(mCategory.getName());
                            }
                        }
                    } else {
                        // Reaching this point means a subcategory list loaded, so back becomes
                        // available to return to the categories.
                        back.setVisibility(View.VISIBLE);
                        subCategories = response.body();
                        if (subCategories != null) {
                            for (Category_SubCategory mCategory : subCategories) {
                                listName.add(mCategory.getName());
                            }
                        }
                    }
                    ArrayAdapter<String> adapterCategory = new ArrayAdapter<>(context,
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            listName);
                    listCategory.setAdapter(adapterCategory);
                } else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ArrayList<Category_SubCategory>> call, Throwable t) {
                // The list shown is still the one before the request, so a tap reads categories.
                progressSplash.hide();
                listCategory.setVisibility(View.VISIBLE);
                isCategory = true;
                Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An ID other than 1, 2 or 3 changes nothing.
     */
    private void saveCategorySelected(int ID, Category_SubCategory category) {
        switch (ID) {
            case 1:
                category1 = category;
                break;

            case 2:
                category2 = category;
                break;

            case 3:
                category3 = category;
                break;

        }
    }

    /**
     * Any ID other than 1 or 2 reads slot 3.
     */
    private Category_SubCategory getCategorySelected(int ID) {
        switch (ID) {

            case 1:
                return category1;
            case 2:
                return category2;
            default:
                return category3;

        }
    }

    /**
     * True only when all three slot buttons are disabled.
     */
    private boolean isCheckAll() {
        return !First_Category.isEnabled() && !Second_Category.isEnabled() && !Third_Category.isEnabled();
    }

    /**
     * The category must be non-null because its name is read. Disabling the button is the done
     * marker isCheckAll reads, and it also blocks further taps on it, leaving the now-visible edit
     * icon as the way to reopen the slot. Any ID other than 1 or 2 sets slot 3.
     */
    private void setCategory_and_DisableButton(int ID, Category_SubCategory category) {
        switch (ID) {
            case 1:
                First_Category.setEnabled(false);
                First_Category.setText(category.getName());
                First_Category.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vector_done_black), null, null, null);
                First_Category.setTextColor(Color.BLACK);
                First_Category.setBackground(getResources().getDrawable(R.drawable.sty_btn_fill_off_white));
                editFirst_Category.setVisibility(View.VISIBLE);
                break;

            case 2:
                Second_Category.setEnabled(false);
                Second_Category.setText(category.getName());
                Second_Category.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vector_done_black), null, null, null);
                Second_Category.setTextColor(Color.BLACK);
                Second_Category.setBackground(getResources().getDrawable(R.drawable.sty_btn_fill_off_white));
                editSecond_Category.setVisibility(View.VISIBLE);
                break;

            default:
                Third_Category.setEnabled(false);
                Third_Category.setText(category.getName());
                Third_Category.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vector_done_black), null, null, null);
                Third_Category.setTextColor(Color.BLACK);
                Third_Category.setBackground(getResources().getDrawable(R.drawable.sty_btn_fill_off_white));
                editThird_Category.setVisibility(View.VISIBLE);
                break;
        }
    }
}
