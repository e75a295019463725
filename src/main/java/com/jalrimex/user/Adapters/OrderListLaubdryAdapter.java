/*
 * Shows the laundry lines of an order, each row giving product name, subcategory, a price
 * breakdown and a line total. The row reads the caller's list directly. The price arrives as a
 * string and is parsed to compute the total.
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

import com.jalrimex.user.Models.OrderDetailView3;
import com.jalrimex.user.R;

import java.util.ArrayList;

public class OrderListLaubdryAdapter  extends RecyclerView.Adapter<OrderListLaubdryAdapter.OrderViewModel> {
    ArrayList<OrderDetailView3> orderDetailList =new ArrayList<>();
    Context context;

    public OrderListLaubdryAdapter(Context context, ArrayList<OrderDetailView3> orderDetailList) {
        this.context = context;
        this.orderDetailList = orderDetailList;
    }

    @Override
    public OrderViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.layout_order_list_laundry,parent,false);

        return new OrderViewModel(v);
    }

    @Override
    public void onBindViewHolder(OrderListLaubdryAdapter.OrderViewModel holder, int position) {
        Log.e("GetRecord",orderDetailList.get(position).getPrice());
        // The total is parseInt(price) times quantity; for example, price "25" and quantity 4 show
        // the currency string and 100. A price that is not a whole-number string makes parseInt
        // throw NumberFormatException.
        holder.jprice.setText(context.getResources().getString(R.string.Rs)+" "+Integer.parseInt(orderDetailList.get(position).getPrice())*orderDetailList.get(position).getQuanitity());
        holder.jproname.setText(orderDetailList.get(position).getProductname());
        holder.jsubcatname.setText(orderDetailList.get(position).getSubcatname()+" / ");
        // Builds the breakdown text; for example, price "25" and quantity 4 give ":  " plus the
        // currency string plus " 25 * 4 pcs =".
        holder.jquantity.setText(":  "+context.getResources().getString(R.string.Rs)+" "+orderDetailList.get(position).getPrice()+" * "+orderDetailList.get(position).getQuanitity()+" pcs ="
        );
    }

    @Override
    public int getItemCount() {


        return orderDetailList.size();
    }
    class OrderViewModel extends RecyclerView.ViewHolder {
        TextView remark;
        TextView jprice;
        TextView jproname;
        ImageView imag;
        TextView jquantity;
        TextView jsubcatname;
        public OrderViewModel(View itemView) {
            super(itemView);
            jprice=itemView.findViewById(R.id.price);
            jproname=itemView.findViewById(R.id.pro_name);
            imag=itemView.findViewById(R.id.imag);
            jquantity=itemView.findViewById(R.id.quantity);
            jsubcatname=itemView.findViewById(R.id.subcatname);

        }
    }

}
