/*
 * Shows home-screen categories, each row with an image loaded through Glide and a title. Tapping a
 * row opens a screen chosen by the category's page type, passing its data in a Bundle stored under
 * the extra "BUNDLE". Page type 1 opens subcategories, 2 opens medicine and 3 opens laundry
 * service; any other value does nothing on tap. The list and context come from the constructor,
 * and the list is read both when binding and at click time.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.LaundryServiceActivity;
import com.jalrimex.user.Activities.MedicineActivity;
import com.jalrimex.user.Activities.SubCategoryActivity;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.YourPreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeCatAdapter extends RecyclerView.Adapter<HomeCatAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * This initial list is replaced by the constructor argument.
     */
    private List<Category> categories = new ArrayList<>();
    int count = 0;
    YourPreference yourPreference;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jname;
        public ImageView jimage;
        public LinearLayout jmanin_ll;

        public MyViewHolder(View view) {
            super(view);
            jname = (TextView) view.findViewById(R.id.name);
            jimage = (ImageView) view.findViewById(R.id.image);
            jmanin_ll = (LinearLayout) view.findViewById(R.id.main_ll);
        }
    }


    /**
     * The argument order is list then context, unlike the other adapters here.
     */
    public HomeCatAdapter(List<Category> categories, Context mContext) {
        this.categories = categories;
        this.mContext = mContext;
    }

    @Override
    public HomeCatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row root's layout attributes are not resolved against the parent,
        // so the layout manager supplies default layout parameters.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_home_cat, null);
        return new HomeCatAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(HomeCatAdapter.MyViewHolder holder, final int i) {
        yourPreference = new YourPreference(mContext);
        // An exception while binding is printed, and the row stays partly bound.
        try {
            final Category category = categories.get(i);
            Glide.with(mContext).load(category.getImageurl()).into(holder.jimage);
            holder.jname.setText("" + category.getTitle());
            holder.jmanin_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // i is captured at bind time, so the item at that index is read again when
                    // clicked, while category is the object bound earlier.
                    if (categories.get(i).getPageType() == 1) {
                        Intent intent = new Intent(mContext, SubCategoryActivity.class);
                        Bundle args = new Bundle();
                        // Receiving activities must read these exact keys. Note "catid" here
                        // versus "cat_id" for page type 2, and "fromto" for the end time. Null
                        // values arrive as the text "null".
                        args.putString("catid", "" + category.getCatid());
                        args.putString("cat_name", "" + category.getTitle());
                        args.putString("fromtime", "" + category.getInstantTimeFrom());
                        args.putString("fromto", "" + category.getInstantTimeTo());
                        args.putString("statusactive", "" + category.getInstantStatus());
                        // The cast runs at click time, outside the try in onBindViewHolder, so the
                        // subcategory list must be a Serializable type such as ArrayList.
                        args.putSerializable("listitem", (Serializable) category.getSubCategories());
                        intent.putExtra("BUNDLE", args);
                        // Starting an activity from a non-Activity context requires a new-task
                        // flag, so mContext should be an Activity.
                        mContext.startActivity(intent);
                    } else if (categories.get(i).getPageType() == 2) {
                        Intent intent = new Intent(mContext, MedicineActivity.class);
                        Bundle args = new Bundle();
                        args.putString("cat_id", "" + category.getCatid());
                        args.putString("cat_name", "" + category.getTitle());
                        args.putSerializable("subcategories", (Serializable) category.getSubCategories());
                        intent.putExtra("BUNDLE", args);
                        mContext.startActivity(intent);
                    } else if (categories.get(i).getPageType() == 3) {
                        Intent intent = new Intent(mContext, LaundryServiceActivity.class);
                        Bundle args = new Bundle();
                        args.putString("cat_name", "" + category.getTitle());
                        // putSerializable accepts the Category itself, which means Category
                        // implements Serializable.
                        args.putSerializable("categories", category);
                        intent.putExtra("BUNDLE", args);
                        mContext.startActivity(intent);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
