package com.jalrimex.user.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductActivityDetail;
import com.jalrimex.user.Models.ListItem;
import com.jalrimex.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows ListItem rows from filterList, a working copy of the list given to the constructor.
 * listItems stays the full source that filter() rebuilds from. Tapping a row opens
 * ProductActivityDetail for that item.
 */
public class LaestServiceAdapter extends RecyclerView.Adapter<LaestServiceAdapter.MyViewHolder> {
    private List<ListItem> listItems;
    private Context mContext;
    private List<ListItem> filterList;
    int type;
    public LaestServiceAdapter(Context mContext, List<ListItem> listItems, int type) {
        this.listItems = listItems;
        this.mContext = mContext;
        // A separate list, so filter() never touches the caller's list.
        filterList = new ArrayList<ListItem>();
        filterList.addAll(listItems);
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_latest_service, null);

        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder jmyViewHolder, int i) {
        // Positions index filterList, so after filter() only the matching items are shown.
        final ListItem listItem = filterList.get(i);
        Glide.with(mContext).load(listItem.getImageurl()).into(jmyViewHolder.jimg);
        jmyViewHolder.jname.setText(""+ listItem.getTitle());


        final Context context=mContext;
        // The click casts the context to Activity, so the adapter must be built with an Activity
        // context. The item is passed under the key "ListItem".
        jmyViewHolder.jmain_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).startActivity(new Intent(context,ProductActivityDetail.class).putExtra("ListItem",  listItem));
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }


    /**
     * Builds the new filterList on a new thread. Null or empty text restores every item. Otherwise
     * it keeps items whose title or description contains the text, ignoring case; for example "tea"
     * matches "Green Tea". Titles and descriptions must be non-null. The swap and refresh run on
     * the UI thread, which binds from filterList; this again needs mContext to be an Activity.
     */
    public void filter(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list, so the shown filterList stays as it is until the swap below
                final List<ListItem> filtered = new ArrayList<ListItem>();

                // If there is no search value, then add all original list items to filter list
                if (TextUtils.isEmpty(text)) {
                    filtered.addAll(listItems);

                } else {
                    // Iterate in the original List and add it to filter list...
                    for (ListItem item : listItems) {
                        if (item.getTitle().toLowerCase().contains(text.toLowerCase()) ||
                                item.getDescription().toLowerCase().contains(text.toLowerCase())) {
                            // Adding the list item to filter list...
                            filtered.add(item);
                        }
                    }
                }

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterList = filtered;
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    public class  MyViewHolder extends RecyclerView.ViewHolder{
        public TextView jname;
        public ImageView jimg;
        public LinearLayout jmain_ll;
        public MyViewHolder(View itemView) {
            super(itemView);
            jname=itemView.findViewById(R.id.name);
            jimg=itemView.findViewById(R.id.image);
            jmain_ll=itemView.findViewById(R.id.main_ll);

        }
    } }
