/*
 * Shows the user's complaints as a RecyclerView list, one layout_complain row per Complain. Each
 * row shows the complaint's title, date, description and status, taken directly from the list
 * passed to the constructor.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.Complain;
import com.jalrimex.user.R;

import java.util.List;

public class ComplainAdapter extends RecyclerView.Adapter<ComplainAdapter.MyViewHolder> {
    Context context;
    List<Complain> complainList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView jtitle, jdate, jdesc, jstatus;

        public MyViewHolder(View view) {
            super(view);
            jtitle = (TextView) view.findViewById(R.id.title);
            jdate = (TextView) view.findViewById(R.id.date);
            jdesc = (TextView) view.findViewById(R.id.desc);
            jstatus = (TextView) view.findViewById(R.id.status);
        }
    }


    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public ComplainAdapter(Context context, List<Complain> complainList) {
        this.context = context;
        this.complainList = complainList;
    }

    @Override
    public ComplainAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false resolves the row's layout parameters against the
        // RecyclerView without attaching the row; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_complain, parent, false);
        return new ComplainAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ComplainAdapter.MyViewHolder holder, int position) {
        Complain complain = complainList.get(position);
        // String concatenation shows a null field as the text "null" rather than throwing.
        holder.jtitle.setText("" + complain.getTitle());
        holder.jdate.setText("" + complain.getComplaindate());
        holder.jdesc.setText("" + complain.getDescription());
        holder.jstatus.setText("" + complain.getStatus1());
    }

    @Override
    public int getItemCount() {
        return complainList.size();
    }
}
