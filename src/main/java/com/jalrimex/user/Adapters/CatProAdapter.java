/*
 * Shows product ListItems, one model_cat_products row each with image and title. Tapping a row
 * stores the category name given to the constructor in preferences under "cat_name", then opens
 * ProductActivityDetail with the ListItem as the "ListItem" extra. Rows come from filterList, a
 * list built from the given items when the adapter is created.
 */
package com.jalrimex.user.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductActivityDetail;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

import java.util.ArrayList;
import java.util.List;

public class CatProAdapter extends RecyclerView.Adapter<CatProAdapter.MyViewHolder> {
    private List<ListItem> listItems;
    private Context mContext;

    private List<ListItem> filterList;
    String name;

    public CatProAdapter(Context mContext, List<ListItem> listItems, String name) {
        this.listItems = listItems;
        this.mContext = mContext;
        filterList = new ArrayList<>();
        // filterList holds the same item references in a new list, so items later added to or
        // removed from the passed list do not appear here.
        filterList.addAll(listItems);
        this.name = name;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout parameters are not applied
        // during inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_cat_products, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Context context = mContext;
        ListItem listItem = filterList.get(position);
        Glide.with(mContext).load(listItem.getImageurl()).into(holder.jimg);
        holder.jname.setText("" + listItem.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is saved before the activity is started. The context must be an
                // Activity or the cast on the next line throws.
                GlobalList.SavePreferences(context, "cat_name", "" + name);
                ((Activity) context).startActivity(new Intent(context, ProductActivityDetail.class).putExtra("ListItem", listItem));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows. In the shown code filterList is always set in the
        // constructor.
        return filterList != null ? filterList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jname;
        public LinearLayout jmain_ll;
        public ImageView jimg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            jname = itemView.findViewById(R.id.name);
            jimg = itemView.findViewById(R.id.image);
            jmain_ll = itemView.findViewById(R.id.main_ll);
        }
    }
}
