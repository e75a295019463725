/*
 * Binds a list of laundry entries to rows showing category, product, unit price, quantity and line
 * amount, each with a delete icon. All rows share one click listener supplied by the caller, and
 * each icon's tag carries its row's adapter position so that listener can tell which entry was
 * tapped. The adapter reads laundryModelList directly, so the caller owns the list and must notify
 * the adapter after changing it.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.LaundryModel;
import com.jalrimex.user.R;

import java.util.List;

public class LaundryAdapter extends RecyclerView.Adapter<LaundryAdapter.MyViewHolder> {
    List<LaundryModel> laundryModelList;
    Context context;
    View.OnClickListener onClickListener;

    public LaundryAdapter(List<LaundryModel> laundryModelList, Context context, View.OnClickListener onClickListener) {
        this.laundryModelList = laundryModelList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public LaundryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with parent and false applies the row layout's parameters without attaching
        // the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_laundry, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LaundryAdapter.MyViewHolder jmyViewHolder, int i) {
        // Any exception while binding is printed and swallowed, so a bad entry leaves its row
        // partly filled instead of crashing the list.
        try {
            LaundryModel laundryModel = laundryModelList.get(i);
            jmyViewHolder.jcat_name.setText("" + laundryModel.getCatname());
            jmyViewHolder.j_pro_name.setText("" + laundryModel.getProname());
            jmyViewHolder.jprice.setText(context.getResources().getString(R.string.Rs) + " " + laundryModel.getPrice());
            jmyViewHolder.jquantity.setText("" + laundryModel.getQuantity());
            // The amount is price times quantity; for example, price 40 and quantity 3 show the
            // currency string followed by " 120".
            jmyViewHolder.jamount.setText(context.getResources().getString(R.string.Rs) + " " + laundryModel.getPrice() * laundryModel.getQuantity());

            jmyViewHolder.jdelete.setOnClickListener(onClickListener);
            jmyViewHolder.jdelete.setTag(jmyViewHolder.getAdapterPosition());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return laundryModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout selectbox;
        TextView jcat_name;
        TextView j_pro_name;
        TextView jprice;
        TextView jquantity;
        TextView jamount;
        ImageView jdelete;

        public MyViewHolder(View itemView) {
            super(itemView);

            jcat_name = itemView.findViewById(R.id.cat_name);
            j_pro_name = itemView.findViewById(R.id.pro_name);
            jprice = itemView.findViewById(R.id.price);
            jquantity = itemView.findViewById(R.id.quantity);
            jamount = itemView.findViewById(R.id.amout);
            jdelete = itemView.findViewById(R.id.delete);
        }
    }
}
