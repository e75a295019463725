/*
 * Shows a list of AddressModel entries, one layout_address_core row each, with an icon for the
 * address type, the address, name and mobile number, and a radio button for choosing one address.
 * The selection lives in each model's selected flag, not in the views. Tapping a row's button
 * changes the flags of the whole list, and notifyDataSetChanged then rebinds every row from those
 * flags. One constructor takes a click listener for each row's more icon and an OnAddressClick
 * callback. The other takes form views and leaves both of those null, so binding a selected row
 * reports nothing.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Activities.AddressActivity;
import com.jalrimex.user.Firebase.OnAddressClick;
import com.jalrimex.user.Models.AddressModel;
import com.jalrimex.user.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    Context context;
    List<AddressModel> addressModelList;
    OnAddressClick onAddressClick;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    View.OnClickListener onClickListener;
    LinearLayout show_add;
    EditText Address,Location,name;
    TextView previedisable,previewenable;
    String city_;
    /**
     * The given click listener is shared by the more icon of every row. It finds the row through
     * the position stored in the icon's tag.
     */
    public AddressAdapter(Context context, List<AddressModel> addressModelList, View.OnClickListener onClickListener, OnAddressClick onAddressClick) {
        this.context = context;
        this.addressModelList = addressModelList;
        this.onClickListener = onClickListener;
        this.onAddressClick = onAddressClick;
    }

    /**
     * This constructor leaves onClickListener and onAddressClick null, so the proceed button and
     * the id callback are never reached from onBindViewHolder.
     */
    public AddressAdapter(Context context, List<AddressModel> addressModelList, EditText address, EditText location, LinearLayout show_add, EditText name) {
        this.context=context;
        this.show_add=show_add;
        Address=address;
        Location=location;
        this.name=name;
        this.addressModelList =addressModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_address_core, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder,final int position) {
        final AddressModel addressModel =addressModelList.get(position);
        // The type must not be null and is matched case-sensitively. A value other than "Home",
        // "Work" or "Other" sets no image, so a reused holder keeps the icon of the row it showed
        // before.
        if (addressModel.getAddresstype().equals("Home")) {
            holder.jaddress_type.setImageResource(R.drawable.home_green);
        }
        else if (addressModel.getAddresstype().equals("Work")) {
            holder.jaddress_type.setImageResource(R.drawable.work);
        }
        else if (addressModel.getAddresstype().equals("Other")) {
            holder.jaddress_type.setImageResource(R.drawable.ic_location_green);
        }

        // This runs on every bind of a selected row. With the listeners of the first constructor
        // (AddressActivity) the proceed button is shown and the id is reported each time, for
        // example after every notifyDataSetChanged.
        if (addressModel.isSelected()){
            // Both branches set the button because holders are reused; without the else, a
            // recycled row would stay checked.
            holder.add_2.setChecked(true);
            if (onAddressClick != null) {
                AddressActivity.jproceed.setVisibility(View.VISIBLE);
                onAddressClick.onAddressClick(addressModel.getTcdid());
            }

        }
        else
            holder.add_2.setChecked(false);

        Log.e("GetRecord",addressModelList.get(position).getAddress());
        holder.address.setText(addressModelList.get(position).getAddress());
        holder.city.setText(addressModelList.get(position).getName());
        holder.mobileno.setText(addressModel.getMobile());
        Log.d("AddressDebug", "onBindViewHolder: "+addressModel.getMobile());
        // The listener is created again on every bind and keeps that bind's position. This stays
        // correct because each tap ends in a rebind of every row.
        holder.add_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row's flag is toggled and all others are cleared, so at most one
                // stays selected. With rows 0, 1 and 2 and row 1 selected, tapping row 2 gives
                // false, false, true. Tapping row 1 instead gives all false.
                for (int i=0;i<addressModelList.size();i++){
                    if (i==position){
                        // Whatever this leaves on the button, the rebind below sets it again from
                        // the model's flag.
                        if (holder.add_2.isChecked())
                            holder.add_2.setChecked(false);
                        else
                            holder.add_2.setChecked(true);

                        if (addressModelList.get(i).isSelected()){
                            addressModelList.get(i).setSelected(false);
                        }
                        else {
                            addressModelList.get(i).setSelected(true);
                        }
                    }else{
                        addressModelList.get(i).setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        holder.jcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.jmore.setOnClickListener(onClickListener);
        // The tag is the bind-time position, read back by the shared listener.
        holder.jmore.setTag(position);

    }

    @Override
    public int getItemCount() {
        return addressModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address, add_1, city, mobileno,jlocation;
        RadioButton add_2;
        LinearLayout selectbox;
        CardView jcard;
        ImageView jaddress_type,jmore;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            city = itemView.findViewById(R.id.city);
            add_1 = itemView.findViewById(R.id.add_1);
            add_2 = itemView.findViewById(R.id.add_2);
            selectbox = itemView.findViewById(R.id.selectbox);
            mobileno = itemView.findViewById(R.id.mobileno);
            jcard = itemView.findViewById(R.id.card);
            jaddress_type = itemView.findViewById(R.id.address_type);
            jmore = itemView.findViewById(R.id.more);
            jlocation = itemView.findViewById(R.id.location);
        }
    }
}
