/*
 * Shows a list of OrderCancel records, one model_cancel_order row each, with who cancelled, the
 * date, the reason and the remark. The adapter only reads the list and keeps no state of its own.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.OrderCancel;
import com.jalrimex.user.R;

import java.util.List;

public class CancelOrdersAdapter extends RecyclerView.Adapter<CancelOrdersAdapter.MyViewHolder>{

    List<OrderCancel> orderList;
    Context context;

    public CancelOrdersAdapter(List<OrderCancel> orderList, Context context) {
        this.orderList = orderList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.model_cancel_order, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        OrderCancel item=orderList.get(position);
            // A non-empty customer name means the customer cancelled. Otherwise the partner field
            // is shown even if it is empty: customer "" and partner "P" gives "Partner:P". The
            // customer field must not be null.
            if (!item.getCancelbycustomer().equals(""))
                holder.jcancel_by.setText("Customer:"+item.getCancelbycustomer());
            else
                holder.jcancel_by.setText("Partner:"+item.getCancelbypartner());
            // Concatenating with "" turns any value into text, and a null reference prints as
            // "null".
            holder.jcancel_date.setText(""+item.getMydate());
            holder.jreason.setText(""+item.getCancelreason());
            holder.jreamrk.setText(""+item.getRemark());
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView jcancel_by,jcancel_date,jreason,jreamrk;
        CardView jcard;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            jcancel_by = itemView.findViewById(R.id.cancel_by);
            jcancel_date = itemView.findViewById(R.id.cancel_date);
            jreason = itemView.findViewById(R.id.reason);
            jreamrk = itemView.findViewById(R.id.reamrk);
        }
    }
}
