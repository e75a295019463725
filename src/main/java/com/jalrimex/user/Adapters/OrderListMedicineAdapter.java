/*
 * Shows the prescriptions of a medicine order, each row with a 1-based label, its remark, its
 * image and a details button. All rows use the one listener the caller supplies for the details
 * button. Tapping the image opens ZoomingActivity with that prescription's image url and the same
 * label. The caller's list is read directly.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ZoomingActivity;
import com.jalrimex.user.Models.OrderDetailModel2;
import com.jalrimex.user.R;

import java.util.ArrayList;

public class OrderListMedicineAdapter  extends RecyclerView.Adapter<OrderListMedicineAdapter.OrderViewModel> {
    ArrayList<OrderDetailModel2.OrderDetail> orderDetailList =new ArrayList<>();
    Context context;
    View.OnClickListener onClickListener;

    public OrderListMedicineAdapter(Context context, ArrayList<OrderDetailModel2.OrderDetail> orderDetailList, View.OnClickListener onClickListener) {
        this.context = context;
        this.orderDetailList = orderDetailList;
        this.onClickListener = onClickListener;
    }

    @Override
    public OrderViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.layout_order_list_medicine,parent,false);

        return new OrderViewModel(v);
    }

    @Override
    public void onBindViewHolder(OrderListMedicineAdapter.OrderViewModel holder, final int position) {
        // Labels count from 1, so position 0 reads "Prescription 1".
        holder.jprisc.setText("Prescription "+(position+1));
            holder.remark.setText(""+orderDetailList.get(position).getRemark());
            Glide.with(context).load(orderDetailList.get(position).getImageurl()).into(holder.image);

           // The listener is shared by all rows. The tag holds the bound position so the
           // listener can find the tapped prescription.
           holder.details.setOnClickListener(onClickListener);
           holder.details.setTag(position);
holder.image.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // The handler uses the position captured at bind time, so it relies on the list keeping
        // its order until the row is bound again.
        Intent intent = new Intent(context, ZoomingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",orderDetailList.get(position).getImageurl());
        intent.putExtra("tooltext","Prescription "+(position+1));
        context.startActivity(intent);
    }
});
    }

    @Override
    public int getItemCount() {


        return orderDetailList.size();
    }
    class OrderViewModel extends RecyclerView.ViewHolder {
        TextView remark;
        TextView jprisc;
        ImageView image;
        Button details;
        public OrderViewModel(View itemView) {
            super(itemView);
            remark=itemView.findViewById(R.id.remark);
            jprisc=itemView.findViewById(R.id.prisc);
            image=itemView.findViewById(R.id.image);
            details=itemView.findViewById(R.id.view_details);

        }
    }

}
