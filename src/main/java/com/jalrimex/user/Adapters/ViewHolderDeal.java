/*
 * Looks up the title, price, image and clickable area of one deal row once, in package-private
 * fields, so code in this package can bind them directly.
 */
package com.jalrimex.user.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.R;

/**
 * One deal row of SubscriptionAdapter (single_item_subscription).
 */
public class ViewHolderDeal extends RecyclerView.ViewHolder {
    TextView title;
    TextView price;
    ImageView image;
    View clicklay;

    public ViewHolderDeal(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        price = itemView.findViewById(R.id.price);
        image = itemView.findViewById(R.id.image);
        clicklay = itemView.findViewById(R.id.clicklay);
    }
}
