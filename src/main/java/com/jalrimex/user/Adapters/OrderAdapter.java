/*
 * Lists a user's orders as tappable rows with image, title, id, price and order date. A tap routes
 * on the order's type code to one of three detail screens, passing the order id and its
 * awaiting-confirmation value as string extras. The adapter-wide type field changes every row:
 * type 5 shows the status text and hides the price. The list belongs to the caller and is read
 * directly.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Activities.ViewLaundyOrderDetails;
import com.jalrimex.user.Activities.ViewMedicineOrderDetails;
import com.jalrimex.user.Activities.ViewOrderDetails;
import com.jalrimex.user.Models.Order;
import com.jalrimex.user.R;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    List<Order> orderList ;
    Context context;
    int type;
    public OrderAdapter(List<Order> orderList, Context context, int type) {
        this.orderList = orderList;
        this.context = context;
        this.type = type;
    }

    @Override
    public OrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.model_my_order, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderAdapter.MyViewHolder jmyViewHolder, int i) {
       final  Order order = orderList.get(i);

        // INVISIBLE hides the price but keeps its space, so the row does not shift. Because type
        // is only set in the constructor, every recycled row gets the same choice.
        if(type==5){
            jmyViewHolder.jorder_status.setVisibility(View.VISIBLE);
            jmyViewHolder.jorder_price.setVisibility(View.INVISIBLE);
            jmyViewHolder.jorder_status.setText(""+order.getStatus1());

        }
        // Glide loads the small image asynchronously into the row's image view.
        Glide.with(context).load(order.getSmlimageurl()).into(jmyViewHolder.joreder_img);
        jmyViewHolder.jorder_title.setText(""+order.getTitle());
        jmyViewHolder.jorder_id.setText("Order id:"+order.getOrderid());
        // The price text is still filled in for type 5, even though the view is hidden then.
        jmyViewHolder.jorder_price.setText(context.getResources().getString(R.string.Rs)+" "+order.getPrice());
        jmyViewHolder.jorder_date.setText("Order date: "+order.getOrderdate1());

        jmyViewHolder.jrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Codes "1", "2" and "3" open the order, medicine and laundry detail screens. Any
                // other code makes the tap do nothing, and a null code throws NullPointerException
                // from equals.
                if(order.getOrdertype().equals("1")){
                    Intent intent = new Intent(context, ViewOrderDetails.class);
                    // Concatenating with an empty string turns each value into text, so a null
                    // value becomes "null" in the extra.
                    intent.putExtra("order_id", ""+order.getOrderid());
                    intent.putExtra("Awaitingconfirmation",""+ order.getAwaitingconfirmation());
                    context.startActivity(intent);
                }else if (order.getOrdertype().equals("2")){
                    Intent intent = new Intent(context, ViewMedicineOrderDetails.class);
                    intent.putExtra("order_id", ""+order.getOrderid());
                    intent.putExtra("Awaitingconfirmation",""+order.getAwaitingconfirmation());
                    context.startActivity(intent);
                }else if (order.getOrdertype().equals("3")){
                    Intent intent = new Intent(context, ViewLaundyOrderDetails.class);
                    intent.putExtra("order_id", ""+order.getOrderid());
                    intent.putExtra("Awaitingconfirmation",""+order.getAwaitingconfirmation());
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public class  MyViewHolder extends RecyclerView.ViewHolder{

        TextView jorder_title;
        TextView jorder_id;
        TextView jorder_price;
        TextView jorder_date;
        ImageView joreder_img;
        CardView jcard;
        TextView jorder_status;
        LinearLayout jrl;
        public MyViewHolder(View itemView) {
            super(itemView);

            jorder_title = itemView.findViewById(R.id.order_title);
            jorder_id = itemView.findViewById(R.id.order_id);
            jorder_price = itemView.findViewById(R.id.order_price);
            jorder_date = itemView.findViewById(R.id.order_date);
            joreder_img = itemView.findViewById(R.id.p_img);
            jorder_status = itemView.findViewById(R.id.order_status);

            jrl = itemView.findViewById(R.id.rl);
        }
    }
}
