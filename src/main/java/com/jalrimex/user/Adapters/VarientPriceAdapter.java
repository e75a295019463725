/*
 * Shows product variants as selectable chips of variant name and price, keeping at most one
 * selected through each variant's own selected flag. The first bind marks variant 0 selected; a
 * tap toggles the tapped variant, clears all the others and redraws every row. Each time a
 * selected row is bound, the listener's onVariantClick receives its position, so the host learns
 * of the choice through rebinding rather than from the tap itself.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.ProductVariant;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.VariantListner;

import java.util.ArrayList;

public class VarientPriceAdapter extends RecyclerView.Adapter<VarientPriceAdapter.MyViewHolder> {
    VariantListner listner;
    EditText et_time;
    ArrayList<ProductVariant> variants;
    Context context;
    /**
     * Holds the position of the row bound most recently, not the selected one.
     */
    int pos = -1;
    /**
     * Makes the default selection happen once, so later binds do not reselect variant 0 after the
     * user has cleared it.
     */
    boolean isFirstTime = true;

    public VarientPriceAdapter(Context context, ArrayList<ProductVariant> list, VariantListner listner) {
        this.context = context;
        this.variants = list;
        this.listner = listner;
    }


    @Override
    public VarientPriceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.varient_time_core, parent, false);
        VarientPriceAdapter.MyViewHolder myViewHolder = new VarientPriceAdapter.MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // Flags variant 0 on the first bind of any row, before that row reads its own flag, so
            // row 0 draws as selected when it is the first row bound.
            if (isFirstTime) {
                variants.get(0).setSelected(true);
                isFirstTime = false;

            }
            pos = position;
            ProductVariant productVariant = variants.get(position);
            if (productVariant.isSelected()) {
                holder.jmain_ll.setBackgroundResource(R.drawable.border_radiousgreen);
                holder.jname.setTextColor(Color.parseColor("#FFFFFF"));
                holder.jprice.setTextColor(Color.parseColor("#FFFFFF"));
                // Fires on every bind of a selected row, so scrolling or a refresh can report the
                // same position again; the host should handle repeats.
                listner.onVariantClick(position);
            } else {
                holder.jmain_ll.setBackgroundResource(R.drawable.border_radiousred);
                holder.jname.setTextColor(Color.parseColor("#000000"));
                holder.jprice.setTextColor(Color.parseColor("#000000"));
            }

            // Logs each variant's price and name as it is bound.
            Log.e("productVariant","Price:"+productVariant.getPrice()+", Variant:"+productVariant.getVariant());
            holder.jprice.setText(productVariant.getPrice() + "");
            holder.jname.setText(productVariant.getVariant() + "");
            holder.jmain_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three variants and variant 1 selected, tapping 2 selects 2 and clears
                    // 1; tapping 1 again instead clears it, leaving none selected and no callback
                    // on the redraw.
                    for (int i = 0; i < variants.size(); i++) {
                        if (i == position) {
                            if (variants.get(i).isSelected()) {
                                variants.get(i).setSelected(false);
                            } else {
                                variants.get(i).setSelected(true);
                            }
                        } else {
                            variants.get(i).setSelected(false);
                        }
                    }
                    // A full refresh rebinds every row, repainting the colors and reporting the
                    // new selection through onVariantClick.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // An exception while binding is only printed, so the row can stay partly drawn.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView jname;
        public TextView jprice;
        public LinearLayout jmain_ll;

        public MyViewHolder(View view) {
            super(view);
            jname = (TextView) view.findViewById(R.id.name);
            jprice = (TextView) view.findViewById(R.id.price);
            jmain_ll = (LinearLayout) view.findViewById(R.id.main_ll);
        }
    }
}
