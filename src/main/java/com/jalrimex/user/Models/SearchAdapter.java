/*
 * Binds a list of SearchProduct results to RecyclerView rows that show an image, a title and a
 * description, and opens the product detail screen when a row is tapped. The list is held by
 * reference and indexed directly by position. The click handler in the inner holder reads the
 * adapter's context and list, and the context must be an Activity.
 */
package com.jalrimex.user.Models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductActivityDetail;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private Context context;
    private List<SearchProduct> mProduct;

    public SearchAdapter(Context context, List<SearchProduct> mProduct) {
        this.context = context;
        this.mProduct = mProduct;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching it, so the row's layout params are
        // resolved for the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_product_search,parent,false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        Glide.with(context).load(mProduct.get(position).getSmlimageurl()).into(holder.pImage);

        holder.pTitle.setText(mProduct.get(position).getTitle());
        // Logs each bound title at error level under the "data" tag.
        Log.e("data", " "+mProduct.get(position).getTitle());

        // The description is rendered as HTML into pPrice. Any Throwable from this is swallowed,
        // and the row then shows no description.
        try {
            holder.pPrice.setText(""+Html.fromHtml(mProduct.get(position).getDescription()));
        } catch (Throwable e) {
            holder.pPrice.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mProduct.size();
    }

    /**
     * The holder is inner rather than static, so onClick can reach the adapter's context and
     * mProduct.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView pImage;
        TextView pTitle, pPrice;

        public SearchViewHolder(View itemView) {
            super(itemView);
            pImage = (ImageView)itemView.findViewById(R.id.iv_product_image);
            pTitle = (TextView)itemView.findViewById(R.id.tv_product_title);
            pPrice = (TextView)itemView.findViewById(R.id.tv_product_price);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


            // The current position is read at click time. Only the product id reaches the detail
            // screen, through the "prdid" preference, because no extra is added to the Intent.
            GlobalList.SavePreferences(context, "prdid","" + mProduct.get(getAdapterPosition()).getPrdId());
            ((Activity) context).startActivity(new Intent
                    (context, ProductActivityDetail.class));
        }
    }
}
