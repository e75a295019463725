/*
 * Shows the medicine lines of an order, one row each with serial number, name, unit price,
 * quantity, remark and total. The adapter keeps the caller's ArrayList and edits it in place.
 * updateData replaces its contents, while addItem and removeItem change one index and send the
 * matching notification so only that row moves. Serial numbers come from the bind position, so the
 * first row shows 1.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.OrderDetailModel2;
import com.jalrimex.user.R;

import java.util.ArrayList;

public class MedicinesAdapter extends RecyclerView.Adapter<MedicinesAdapter.MyViewHolder> {
    ArrayList<OrderDetailModel2.OrderDetailMedicine> orderList ;
    Context context;
    int type;
    public MedicinesAdapter(ArrayList<OrderDetailModel2.OrderDetailMedicine> orderList, Context context, int type) {
        this.orderList = orderList;
        this.context = context;
        this.type = type;
    }
    /**
     * Clears and then copies, so list must be a different object from orderList; passing the same
     * object would empty it before the copy and leave nothing to show.
     */
    public void updateData(ArrayList<OrderDetailModel2.OrderDetailMedicine> list){
        orderList.clear();
        orderList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * position must lie between 0 and the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int position, OrderDetailModel2.OrderDetailMedicine medicine){
        orderList.add(position,medicine);
        notifyItemInserted(position);
    }

    /**
     * Removes by index rather than by object, so position must be a valid index into orderList.
     */
    public void removeItem(int position){
        orderList.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.model_medicines_details, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder jmyViewHolder, int i) {

        OrderDetailModel2.OrderDetailMedicine dataset = orderList.get(i);


        jmyViewHolder.jname.setText(""+dataset.getMedicinename());
        jmyViewHolder.jprice.setText(" "+dataset.getPrice());
        jmyViewHolder.jquantity.setText(""+dataset.getQuanitity());
        jmyViewHolder.jremark.setText(""+dataset.getRemark());
        jmyViewHolder.serial_no.setText(""+(i+1));
        jmyViewHolder.total_pay.setText(""+dataset.getTotalprice());



    }
    @Override
    public int getItemCount() {
        return orderList.size();
    }


    public class  MyViewHolder extends RecyclerView.ViewHolder{


        TextView jname;
        TextView jprice;
        TextView jquantity;
        TextView jremark, serial_no;
        TextView total_pay;
        public MyViewHolder(View itemView) {
            super(itemView);

            jname = itemView.findViewById(R.id.name);
            jprice = itemView.findViewById(R.id.price);
            jquantity = itemView.findViewById(R.id.qunatity);
            jremark = itemView.findViewById(R.id.remark);
            serial_no = itemView.findViewById(R.id.serial_no);
            total_pay = itemView.findViewById(R.id.total_pay);

        }
    }
}
