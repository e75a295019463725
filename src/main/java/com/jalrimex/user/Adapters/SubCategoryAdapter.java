/*
 * Shows subcategories as rows with a title and an image loaded with Glide. Tapping the title opens
 * ProductListActivity for that subcategory, passing its id and name as strings and a "Come_from"
 * marker naming this adapter. The context must be an Activity, because the launch casts it to one.
 */
package com.jalrimex.user.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductListActivity;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    private List<SubCategory> subCategories;
    private Context context;

    public SubCategoryAdapter(Context context, List<SubCategory> subCategories) {
        this.context = context;
        this.subCategories = subCategories;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's own parameters
        // and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_sub_category, parent, false);
        SubCategoryViewHolder viewHolder = new SubCategoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, final int position) {
        holder.tvTitle.setText(subCategories.get(position).getSubcatname());
        // Logs the model's image field, while the next line loads the URL returned by getImageurl.
        Log.e("imageurl", subCategories.get(position).image + "");
        Glide.with(context).load(subCategories.get(position).getImageurl()).into(holder.image_set);
        // The listener reads the list at the position captured when the row was bound, so the list
        // must be rebound after it changes for a tap to match the row shown.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivity(new Intent(context, ProductListActivity.class).putExtra("Come_from", "SubCatAdapter").putExtra("sub_cat_id", subCategories.get(position).getSubcatid() + "").putExtra("cat_name", subCategories.get(position).getSubcatname() + ""));
            }
        });
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView image_set;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_sub_category_title);
            image_set = itemView.findViewById(R.id.image_set);
            // The holder registers itself as the listener for the whole row, while the launch is
            // wired only to the title in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
