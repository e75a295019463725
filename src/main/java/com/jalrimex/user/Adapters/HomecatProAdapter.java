/*
 * Shows one row per category on the home screen, each with a title, a horizontal nested
 * RecyclerView of that category's products, and a "more" button. Only page type 1 categories are
 * visible; other types stay in the adapter but have their row hidden. The nested list gets a new
 * CatProAdapter with the shared name string on every bind, or is replaced by a placeholder when
 * the category has no products. The button opens AllProductOfCategoryActivity with the category's
 * full product list.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Activities.AllProductOfCategoryActivity;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.R;

import java.io.Serializable;
import java.util.List;

public class HomecatProAdapter extends RecyclerView.Adapter<HomecatProAdapter.MyViewHolder> {
    private Context mContext;
    private List<Category> categories;
    /**
     * Passed unchanged to every nested CatProAdapter.
     */
    String name;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jitemTitle;
        public Button jbtnMore;
        public RecyclerView jrecycle_view;
        public LinearLayout jnorecode, jmainll;

        public MyViewHolder(View itemView) {
            super(itemView);
            jitemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            jbtnMore = (Button) itemView.findViewById(R.id.btnMore);
            jrecycle_view = (RecyclerView) itemView.findViewById(R.id.recycler_view_list);
            jnorecode = (LinearLayout) itemView.findViewById(R.id.norecode);
            jmainll = (LinearLayout) itemView.findViewById(R.id.mainll);
        }
    }

    public HomecatProAdapter(Context mContext, List<Category> categories, String name) {
        this.categories = categories;
        this.mContext = mContext;
        this.name = name;
    }

    @Override
    public HomecatProAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout manager supplies default layout parameters for the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_home_category_products, null);
        HomecatProAdapter.MyViewHolder myViewHolder = new HomecatProAdapter.MyViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(HomecatProAdapter.MyViewHolder holder, final int i) {
        final Category category = categories.get(i);
        // Hidden categories still count in getItemCount; their row is set to GONE instead of being
        // removed.
        if (category.getPageType() == 1) {
            holder.jmainll.setVisibility(View.VISIBLE);
            holder.jitemTitle.setText("" + category.getTitle());
            // getProductslist must return a non-null list here, because isEmpty is called on it
            // directly.
            if (!category.getProductslist().isEmpty()) {
                holder.jitemTitle.setText("" + category.getTitle());
                Log.e("Category-Log", "pageType-" + category.getPageType() + ":--" + category);
                holder.jrecycle_view.setVisibility(View.VISIBLE);
                holder.jnorecode.setVisibility(View.GONE);
                List<ListItem> productslist = category.getProductslist();
                // Each bind creates a new inner adapter and layout manager, so a recycled row
                // never shows the previous category's products.
                CatProAdapter catProAdapter = new CatProAdapter(mContext, productslist, name);
                holder.jrecycle_view.setHasFixedSize(true);
                holder.jrecycle_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                holder.jrecycle_view.setAdapter(catProAdapter);
            } else {
                // An empty product list shows the norecode placeholder instead of the nested list.
                holder.jrecycle_view.setVisibility(View.GONE);
                holder.jnorecode.setVisibility(View.VISIBLE);
            }
        } else {
            holder.jmainll.setVisibility(View.GONE);
            Log.e("Category-Log", "pageType-" + category.getPageType() + ":--" + category);
        }
        // Set for every row, hidden ones included. It captures this binding's category and
        // replaces any listener left on a recycled holder.
        holder.jbtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllProductOfCategoryActivity.class);
                Bundle args = new Bundle();
                args.putString("cat_name", "" + category.getTitle());
                // The product list must be a Serializable type at click time, or the cast throws.
                args.putSerializable("listitem", (Serializable) category.getProductslist());
                intent.putExtra("BUNDLE", args);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return categories != null ? categories.size() : 0;
    }
}
