/*
 * Shows the product lines of one order: name, code, image, quantity, unit price, line total and an
 * optional variant label. Each bind logs the price and quantity. The total is computed here from
 * the price string and the quantity. The variant view's visibility is set on every bind, so a
 * recycled row does not keep another row's state.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Models.OrderDetailView;
import com.jalrimex.user.R;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewModel> {
    ArrayList<OrderDetailView> orderDetailList = new ArrayList<>();
    Context context;

    public OrderListAdapter(Context context, ArrayList<OrderDetailView> orderDetailList) {
        this.context = context;
        this.orderDetailList = orderDetailList;
    }

    @Override
    public OrderViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_order_list_core, parent, false);

        return new OrderViewModel(v);
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.OrderViewModel holder, int position) {
         Log.e("GetRecord",orderDetailList.get(position).getPrice());
        holder.jpro_name.setText(orderDetailList.get(position).getProductname());
        holder.jprocode.setText(orderDetailList.get(position).getPrdcode());

        Glide.with(context).load(orderDetailList.get(position).getSmallurl()).into(holder.imag);
        Log.d("jquantity_value", "onBindViewHolder: " + orderDetailList.get(position).getQuanitity());
        // Renders as ": 3 *", with the unit price in the next view, e.g. " 50".
        holder.jquantity_value.setText(": " + orderDetailList.get(position).getQuanitity() + " *");
        holder.jquantity_price.setText(" " + orderDetailList.get(position).getPrice());
        // The price must be a whole-number string, since Integer.parseInt rejects anything else
        // such as "50.00". For example, price "50" and quantity 3 give a total of 150.
        int total = Integer.parseInt(orderDetailList.get(position).getPrice()) * orderDetailList.get(position).getQuanitity();
        holder.jprice.setText(context.getResources().getString(R.string.Rs) + " " +  total);
        // Remark and variant must be non-null, because trim is called on them.
        if (orderDetailList.get(position).getRemark().trim().equals("")) {
            if (orderDetailList.get(position).getProductvariant().trim().equals("")) {
                holder.jveriant.setVisibility(View.GONE);
            }
            holder.jveriant.setText("" + orderDetailList.get(position).getProductvariant());
            Log.d("onBindViewHolderjordan", "onBindViewHolderjordan: " + orderDetailList.get(position).getPrdcode() +
                    "AVrient" + orderDetailList.get(position).getProductvariant());

        } else {
            holder.jveriant.setVisibility(View.GONE);

        }
        // This check runs last, so it alone fixes the final state. A blank or whitespace-only
        // variant hides the view; any other variant shows it with that text, whatever the remark
        // held.
        if (orderDetailList.get(position).getProductvariant().trim().equals("")) {
            holder.jveriant.setVisibility(View.GONE);
        } else {
            holder.jveriant.setVisibility(View.VISIBLE);
            holder.jveriant.setText("" + orderDetailList.get(position).getProductvariant());

        }
    }

    @Override
    public int getItemCount() {
        return orderDetailList.size();
    }

    class OrderViewModel extends RecyclerView.ViewHolder {
        TextView jprice;
        TextView jpro_name;
        ImageView imag;
        TextView jprocode;
        TextView jveriant;
        TextView jquantity_value;
        TextView jquantity_price;

        public OrderViewModel(View itemView) {
            super(itemView);
            jprice = itemView.findViewById(R.id.price);
            jpro_name = itemView.findViewById(R.id.pro_name);
            imag = itemView.findViewById(R.id.imag);
            jprocode = itemView.findViewById(R.id.procode);
            jveriant = itemView.findViewById(R.id.veriant);
            jquantity_value = itemView.findViewById(R.id.quantity_value);
            jquantity_price = itemView.findViewById(R.id.quantity_price);
        }
    }
}
