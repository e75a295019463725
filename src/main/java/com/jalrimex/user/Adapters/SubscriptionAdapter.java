/*
 * Lists deals as rows showing a title, a price and a small image loaded with Glide. Tapping a row
 * saves the deal's product id through GlobalList.SavePreferences under the key "prdid", then opens
 * ProductActivityDetail. The intent carries no extras, so the saved value is the only place the
 * chosen id is passed on.
 */
package com.jalrimex.user.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ProductActivityDetail;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<ViewHolderDeal> {
    Activity activity;
    List<DealListModel> dealListModels;

    public SubscriptionAdapter(Activity activity, List<DealListModel> dealListModels) {
        this.dealListModels = dealListModels;
        this.activity = activity;
    }

    @Override
    public ViewHolderDeal onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.single_item_subscription, parent, false);
        return new ViewHolderDeal(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDeal holder, final int position) {
        // Each bind reads the model at this position directly, so the list must match what the
        // adapter was last told about.
        holder.title.setText(dealListModels.get(position).getTitle());
        holder.price.setText(dealListModels.get(position).getPrice());
        Log.e("data", "" + dealListModels.get(position).getSmlimageurl());
        Glide.with(activity).load(dealListModels.get(position).getSmlimageurl()).into(holder.image);
        holder.clicklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is saved before startActivity, so the value stored under "prdid" is
                // already current when the detail screen starts.
                GlobalList.SavePreferences(activity, "prdid", dealListModels.get(position).getPrdId() + "");
                activity.startActivity(new Intent(activity, ProductActivityDetail.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dealListModels.size();
    }

}
