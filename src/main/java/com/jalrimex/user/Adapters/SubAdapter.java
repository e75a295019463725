/*
 * Binds a list of subcategories to cards, each showing an image loaded with Glide and a name.
 * Tapping the card or the name opens ProductListActivity with the subcategory id and name as
 * string extras, plus a "Come_from" marker naming this adapter. The list and context given to the
 * constructor are held by reference, so changes to the list must be followed by a notify call
 * before the next layout. A static helper that title-cases a string is also offered.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductListActivity;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;

import java.util.ArrayList;
import java.util.List;

public class SubAdapter extends RecyclerView.Adapter<SubAdapter.MyViewHolder> {
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    private List<SubCategory> categories = new ArrayList<SubCategory>();
    private Context mContext;

    public SubAdapter(List<SubCategory> categories, Context mContext) {
        this.categories = categories;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the row is not attached here; RecyclerView attaches the
        // returned holder's view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.model_home_sub_cat, null);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception while binding is printed, and the row may stay partly bound.
        try {
            final SubCategory category = categories.get(position);
            Glide.with(mContext).load(category.getImageurl()).into(holder.jimage);
            // Concatenating with "" turns the value into a String, so a null name shows as the
            // text "null".
            holder.jname.setText(category.getSubcatname() + "");
            holder.jmanin_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card and the name each register the same launch, so a tap on either
                    // opens the product list for this row's subcategory.
                    mContext.startActivity(new Intent(mContext, ProductListActivity.class).putExtra("Come_from", "SubAdapter").putExtra("sub_cat_id", category.getSubcatid() + "").putExtra("cat_name", category.getSubcatname() + ""));
                }
            });
            holder.jname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, ProductListActivity.class).putExtra("Come_from", "SubAdapter").putExtra("sub_cat_id", category.getSubcatid() + "").putExtra("cat_name", category.getSubcatname() + ""));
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

    /**
     * Capitalizes the first non-space character of each word and lowercases the rest of that word,
     * so "hELLO  wORLD" becomes "Hello  World"; runs of whitespace leave capitalizeNext set until
     * the next visible character, and null input returns null.
     */
    public static String toTitleCase(String givenString) {
        if (givenString == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(givenString);
        boolean capitalizeNext = true;
        for (int i = 0; i < stringBuilder.length(); i++) {
            final char c = stringBuilder.charAt(i);
            if (capitalizeNext) {
                if (!Character.isWhitespace(c)) {
                    // Character.toTitleCase is used rather than toUpperCase, so characters whose
                    // title form differs from their uppercase form get the title form.
                    stringBuilder.setCharAt(i, Character.toTitleCase(c));
                    capitalizeNext = false;
                }
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            } else {
                stringBuilder.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return stringBuilder.toString();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView jname;
        public ImageView jimage;
        public CardView jmanin_ll;


        public MyViewHolder(View view) {
            super(view);

            jname = (TextView) view.findViewById(R.id.name);
            jimage = (ImageView) view.findViewById(R.id.image);
            jmanin_ll = (CardView) view.findViewById(R.id.main_ll);

        }
    }


}
