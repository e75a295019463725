package com.jalrimex.user.Models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.R;

/**
 * One product row of MyRecyclerAdapter (row_item): name, description, price line, thumbnail, and
 * the whole row as the click target.
 */
public class MyCustomViewHolder extends RecyclerView.ViewHolder {
    TextView tvName, tvPlace, mobileno;
    ImageView imgThumb;
    LinearLayout clicklay;

    public MyCustomViewHolder(View view) {
        super(view);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvPlace = (TextView) view.findViewById(R.id.tv_place);
        mobileno = (TextView) view.findViewById(R.id.mobileno);
        imgThumb = (ImageView) view.findViewById(R.id.img_thumb);
        clicklay = (LinearLayout) view.findViewById(R.id.clicklay);
    }
}
