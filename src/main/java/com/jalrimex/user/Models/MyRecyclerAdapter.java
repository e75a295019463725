/*
 * Shows ListItem products in a RecyclerView and lets the user narrow the list by text. The full
 * list, listItems, stays as given. Rows are bound from filterList, which starts as a copy. Either
 * filter(String) or the Filterable path replaces filterList wholesale: each builds the new list
 * off the UI thread, then swaps it in on the UI thread before notifyDataSetChanged. Tapping a row
 * or its title saves the product id as a preference and opens the product detail screen.
 */
package com.jalrimex.user.Models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductActivityDetail;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyCustomViewHolder> implements Filterable   {
    /**
     * listItems is the source for every filter pass; filterList is what adapter positions index
     * into.
     */
    private List<ListItem> listItems,filterList;
    private Context mContext;


    public MyRecyclerAdapter(Context context, List<ListItem> listItems) {
        this.listItems = listItems;
        this.mContext = context;
        // This is a separate copy, so the shown subset is never listItems itself.
        this.filterList = new ArrayList<>(listItems);
    }


    @Override
    public MyCustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the view is not attached here and RecyclerView attaches it
        // later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, null);
        MyCustomViewHolder myViewHolder = new MyCustomViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyCustomViewHolder myCustomViewHolder, final int i) {

        final Context context = mContext;

        // Position i indexes the filtered list, not listItems.
        final ListItem item = filterList.get(i);

        myCustomViewHolder.tvName.setText(filterList.get(i).title);

        myCustomViewHolder.tvPlace.setText(Html.fromHtml(filterList.get(i).description));


        // With no variant the line reads the currency string, two spaces and the price, so price
        // 50 gives "<rs>  50". With variant "1 kg" it becomes "<rs>  50 / 1 kg".
        if (TextUtils.isEmpty(item.variantvar)) {
            myCustomViewHolder.mobileno.setText(context.getResources().getString(R.string.rs)+"  " + filterList.get(i).pricevar);
        }
        else {
            myCustomViewHolder.mobileno.setText(context.getResources().getString(R.string.rs)+"  " + filterList.get(i).pricevar + " / " + item.variantvar);
        }
        Glide.with(mContext).load(filterList.get(i).imageurl).into(myCustomViewHolder.imgThumb);

        // The whole row and the title open the detail screen the same way. The product id is first
        // saved under "prdid", then the ListItem is passed as the "ListItem" extra, and the
        // context is cast to Activity to start it.
        myCustomViewHolder.clicklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalList.SavePreferences(context, "prdid","" + filterList.get(i).PrdId);
                ((Activity) context).startActivity(new Intent
                        (context, ProductActivityDetail.class).putExtra("ListItem", item));
            }
        });
        myCustomViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalList.SavePreferences(context, "prdid","" + filterList.get(i).PrdId);
                ((Activity) context).startActivity(new Intent
                        (context, ProductActivityDetail.class).putExtra("ListItem", item));
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reports 0 when listItems is null, otherwise the size of the filtered list.
        return (null != listItems ? filterList.size() : 0);
    }

    /**
     * Builds the new filterList on a new thread. Empty text restores every item; otherwise it keeps
     * items whose title or description contains the text, ignoring case. The swap and refresh are
     * posted to the UI thread, because RecyclerView binds from filterList and must be notified on
     * the main thread; mContext must be an Activity.
     */
    public void filter(String text) {

        Runnable filterTask = new Runnable() {
            public void run() {

                List<ListItem> filtered = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    filtered.addAll(listItems);
                } else {
                    for (ListItem item : listItems) {
                        // Each item's title and description must be non-null here, because both
                        // are lowercased before the contains test.
                        if (item.getTitle().toLowerCase().contains(text.toLowerCase()) || item.description.toLowerCase().contains(text.toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // The reference is replaced rather than the list edited, so the background
                        // pass never modifies the list being bound.
                        filterList = filtered;
                        notifyDataSetChanged();
                    }
                });

            }
        };

        Thread t = new Thread(filterTask);
        t.start();

    }

    /**
     * Capitalises the first non-whitespace character after any run of whitespace and lowercases
     * the rest of each word, keeping the whitespace as is. For example, "  hELLO wORLD" becomes "
     * Hello World". Null gives null, and an empty string comes back empty.
     */
    public static String toTitleCase(String givenString) {
        if (givenString == null) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder(givenString);
        boolean nextTitleCase = true;
        int strLenght = stringBuffer.length();
        for (int i = 0; i < strLenght; i++) {
            char currentChar = stringBuffer.charAt(i);
            if (nextTitleCase) {
                if (!Character.isWhitespace(currentChar)) {
                    stringBuffer.setCharAt(i, Character.toTitleCase(currentChar));
                    nextTitleCase = false;
                }
            } else {
                if (Character.isWhitespace(currentChar)) {
                    nextTitleCase = true;
                } else {
                    stringBuffer.setCharAt(i, Character.toLowerCase(currentChar));
                }
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Unlike filter(String), this filter matches only the title, again ignoring case. Android runs
     * performFiltering on a worker thread and publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                // The result goes to filterList only in publishResults, on the UI thread.
                List<ListItem> filtered;

                // Empty text yields a fresh copy of every item, so filterList never aliases
                // listItems.
                if (charString.isEmpty()) {

                    filtered = new ArrayList<>(listItems);
                } else {

                    ArrayList<ListItem> filteredList = new ArrayList<>();

                    for (ListItem listItem : listItems) {

                        if (listItem.title.toLowerCase().contains(charString.toLowerCase())){

                            filteredList.add(listItem);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // The cast holds because performFiltering always stores an ArrayList in
                    // values.
                    filterList = (ArrayList<ListItem>) filterResults.values;
                    notifyDataSetChanged();

            }
        };
    }
}
