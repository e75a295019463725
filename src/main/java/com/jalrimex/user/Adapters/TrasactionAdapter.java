/*
 * Renders transactions as rows showing a date, a remark and a status line for the amount. A
 * nonzero credit is shown in green as credited; otherwise the debit amount is shown in red as
 * debited. The holder also looks up a balance view, which binding does not set.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.Trasaction;
import com.jalrimex.user.R;

import java.util.List;

public class TrasactionAdapter extends RecyclerView.Adapter<TrasactionAdapter.MyViewHolder> {
    List<Trasaction> transactionList;
    Context context;
    int type;

    public TrasactionAdapter(List<Trasaction> list, Context context, int type) {
        this.transactionList = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.model_transaction, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each row reads its transaction from the list at the bound position, so the list must not
        // change without notifying the adapter.
        Trasaction transaction = transactionList.get(position);
        holder.jdate.setText(" " + transaction.getMydate());
        holder.jremark.setText("Remark: " + transaction.getRemark());
        // Credit alone decides the row: credit 20 reads the currency string then "20 Credited" in
        // green, and any debit is not shown; credit 0 with debit 50 reads "50 Debited" in red.
        if (transaction.getCredit() != 0) {
            // Colors and the currency string are resolved from the context's resources on every
            // bind.
            holder.jstatus.setTextColor(context.getResources().getColor(R.color.green_theme));
            holder.jstatus.setText(context.getResources().getString(R.string.Rs) + " " + transaction.getCredit() + " Credited");
        } else {
            holder.jstatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.jstatus.setText(context.getResources().getString(R.string.Rs) + " " + transaction.getDebit() + " Debited");
        }
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView jdebit;
        TextView jdate;
        TextView jstatus;
        TextView jremark;
        TextView jbalance;

        public MyViewHolder(View view) {
            super(view);
            this.jdate = (TextView) view.findViewById(R.id.date);
            this.jstatus = (TextView) view.findViewById(R.id.status);
            this.jremark = (TextView) view.findViewById(R.id.remark);
            this.jbalance = (TextView) view.findViewById(R.id.balance);
        }
    }

}
