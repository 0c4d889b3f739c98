/*
 * Shows categories as image tiles with their names. Tapping a tile opens ViewSubCategoryActivity
 * with that category's id and name. Images load through Picasso, and a dark gradient overlay
 * appears over a tile only once its image has loaded.
 */
package com.valnemex.android.sham_pro.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valnemex.android.sham_pro.R;
import com.valnemex.android.sham_pro.ViewSubCategoryActivity;
import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.model.Category_SubCategory;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private ArrayList<Category_SubCategory> categories;

    public AdapterCategory(Context context, ArrayList<Category_SubCategory> categories)
    {
        this.categories = categories;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.design_category, viewGroup, false);
        return new View_HolderCategory(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i)
    {
        View_HolderCategory holderCategory = (View_HolderCategory) holder;

        // Holders are recycled, so the gradient is hidden first. Otherwise a tile whose new image
        // is still loading or fails would keep the overlay from its previous image; it reappears
        // only in onSuccess.
        holderCategory.gradientBlack.setVisibility(View.GONE);

        // centerCrop fills the tile, with the placeholder shown while loading and the error
        // drawable on failure. onError does nothing, so the gradient stays hidden for failed
        // images.
        Picasso.with(context).load(categories.get(i).getPic())
                .fit().centerCrop().error(R.drawable.error_load_img).placeholder(R.drawable.loading_img_msg)
                .into(holderCategory.CategoryImage, new com.squareup.picasso.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        Log.e("Tttttt", "1111111");
                        holderCategory.gradientBlack.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError()
                    {
                    }
                });

        holderCategory.CategoryName.setText(categories.get(i).getName());
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty instead of throwing.
        if (categories == null)
            return 0;
        return categories.size();
    }

    private class View_HolderCategory extends RecyclerView.ViewHolder
    {
        ImageView CategoryImage, gradientBlack;
        CustomTextView CategoryName;

        private View_HolderCategory(View itemView)
        {
            super(itemView);

            CategoryImage = itemView.findViewById(R.id.CategoryImage);
            gradientBlack = itemView.findViewById(R.id.gradientBlack);
            CategoryName = itemView.findViewById(R.id.CategoryName);

            // The position is read at click time, so a recycled holder opens the category it
            // currently shows.
            itemView.setOnClickListener(v ->
            {
                Intent intent = new Intent(context, ViewSubCategoryActivity.class);
                intent.putExtra("KEY_getCategoryIDFromIntent", categories.get(getAdapterPosition()).getId());
                intent.putExtra("KEY_getCategoryNameFromIntent", categories.get(getAdapterPosition()).getName());
                context.startActivity(intent);
            });
        }
    }
}
