/*
 * Shows the cart as rows of CartModel with image, name, unit price, line total and quantity, plus
 * plus, minus and delete controls. A quantity change goes in this order: the model in the list,
 * the row's text, the CartDB row for the product id, then QuantityListner.onQuantityChanged so the
 * host can react. Delete only reports the position to listner.onDeleteClick and leaves removing
 * the item to the host. updateData swaps the whole list and rebinds every row.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.DataBase.CartDB;
import com.jalrimex.user.Models.CartModel;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.QuantityListner;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    List<CartModel> cartModels;
    Context context;
    QuantityListner listner;
    /**
     * The quantity and price fields are overwritten on each bind with the last bound row. The
     * holder's plus and minus methods use their own locals instead.
     */
    int quantity = 1;
    CartDB cartDB;
    int price;

    public CartAdapter(List<CartModel> cartModels, Context context, QuantityListner listner) {
        this.cartModels = cartModels;
        this.context = context;
        this.listner = listner;
        cartDB = new CartDB(context);
    }

    /**
     * The new list may be null; getItemCount then reports 0 rows.
     */
    public void updateData(List<CartModel> cartModels) {
        this.cartModels = cartModels;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_cart2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CartModel cartModel;
        // The whole bind is wrapped, so an exception is printed and the row is left partly bound.
        try {

            cartModel = cartModels.get(position);
            Glide.with(context).load(cartModel.getImage()).into(holder.jpro_img);
            // With a variant the title is name, a space, the currency sign and unit price, then "
            // / " and the variant. For name "Tap", price 50 and variant "1kg" that is "Tap " + Rs
            // + "50 / 1kg". With no variant and price 0, only the name is shown.
            if (!(cartModel.getVariant() == null || cartModel.getVariant().equals("")))
                holder.jservice_name.setText(cartModel.getName() + " " + context.getResources().getString(R.string.Rs) + cartModel.getPrice() + " / " + cartModel.getVariant());
            else {
                if (cartModel.getPrice() == 0)
                    holder.jservice_name.setText("" + cartModel.getName());
                else
                    holder.jservice_name.setText(cartModel.getName() + " " + context.getResources().getString(R.string.Rs) + cartModel.getPrice());

            }
            // The line total is unit price times quantity: 50 × 3 shows 150. Without a variant a
            // space follows the currency sign.
            if (!(cartModel.getVariant() == null || cartModel.getVariant().equals("")))
                holder.jprice.setText(context.getResources().getString(R.string.Rs) + (cartModel.getPrice() * cartModel.getQuantity()));
            else
                holder.jprice.setText(context.getResources().getString(R.string.Rs) + " " + (cartModel.getPrice() * cartModel.getQuantity()));

            holder.jquantity.setText(cartModel.getQuantity() + "");

            quantity = cartModel.getQuantity();
            price = cartModel.getPrice();

            // A price of 0 shows "On Inspection" and hides the quantity controls, so such rows
            // cannot change quantity; other rows show them, also on a holder reused from such a row.
            if (price == 0) {
                holder.jprice.setText("On Inspection");
                holder.jplus.setVisibility(View.GONE);
                holder.jminus.setVisibility(View.GONE);
                holder.jquantity.setVisibility(View.GONE);

            } else {
                holder.jplus.setVisibility(View.VISIBLE);
                holder.jminus.setVisibility(View.VISIBLE);
                holder.jquantity.setVisibility(View.VISIBLE);
            }
            // These listeners look up the row through getAdapterPosition when clicked, so they
            // follow moves in the list.
            holder.jplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.increaseItem();
                }
            });

            holder.jminus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.decreaseItem();
                }
            });

            holder.jcross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This passes the position captured at bind time, not the current adapter
                    // position.
                    listner.onDeleteClick(position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return cartModels != null ? cartModels.size() : 0;


    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public String isNullReturnBlank(String old) {
        if (old != null)
            return old;
        else
            return "";
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jvarient, jservice_name, jprice, jquantity, jcat_name;
        public ImageView jplus, jminus, jcross, jpro_img;

        public MyViewHolder(View v) {
            super(v);

            jservice_name = v.findViewById(R.id.service_name);
            jprice = v.findViewById(R.id.price);
            jquantity = v.findViewById(R.id.quantity);
            jplus = v.findViewById(R.id.plus);
            jminus = v.findViewById(R.id.minus);
            jcross = v.findViewById(R.id.delete);
            jpro_img = v.findViewById(R.id.pro_img);
        }

        /**
         * The current quantity is parsed from the quantity TextView, not the model, so that text
         * must hold a plain integer. The cap is checked before incrementing, so 9999 becomes
         * 10000, and at 10000 only the toast appears. The line total written here always has no
         * space after the currency sign.
         */
        private void increaseItem() {
            int position = getAdapterPosition();
            int quantity = Integer.parseInt(jquantity.getText().toString());
            if (quantity < 10000) {
                quantity++;
                cartModels.get(position).setQuantity(quantity);
                jquantity.setText(String.valueOf(quantity));
                int itemPrice = cartModels.get(position).getPrice() * cartModels.get(position).getQuantity();
                jprice.setText(context.getResources().getString(R.string.Rs) + itemPrice);
                cartDB.updateQuanity(cartModels.get(position).getPro_id(), quantity);
                listner.onQuantityChanged();

            } else {
                Toast.makeText(context, "Quantity is not greater than 10000", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A quantity of 1 is the floor: 2 becomes 1, and at 1 only the toast appears. Removing the
         * item goes through the delete control instead.
         */
        private void decreaseItem() {
            int position = getAdapterPosition();
            int quantity = Integer.parseInt(jquantity.getText().toString());
            if (quantity > 1) {
                --quantity;
                cartModels.get(position).setQuantity(quantity);
                jquantity.setText(String.valueOf(quantity));
                int itemPrice = cartModels.get(position).getPrice() * cartModels.get(position).getQuantity();
                jprice.setText(context.getResources().getString(R.string.Rs) + itemPrice);
                cartDB.updateQuanity(cartModels.get(position).getPro_id(), quantity);
                listner.onQuantityChanged();

            } else {
                Toast.makeText(context, "Quantity is not less than 1", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
