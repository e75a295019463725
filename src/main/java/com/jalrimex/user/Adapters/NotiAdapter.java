/*
 * Binds notification entries to rows of title, description and date, reading the caller's list
 * directly. It also offers two date-formatting helpers. One formats the current moment, and the
 * other turns a stored 24-hour timestamp string into a 12-hour clock time.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.NotiModel;
import com.jalrimex.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.MyViewHolder> {
    Context context;
    List<NotiModel> values;

    public NotiAdapter(Context context, List<NotiModel> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.model_notification, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder jmyViewHolder, int i) {

        NotiModel notiModel = values.get(i);
        // A failure while setting text is printed and swallowed, leaving the row filled only as
        // far as it got.
        try {
            jmyViewHolder.jtitle.setText(notiModel.getTitle());
            jmyViewHolder.jdescription.setText(notiModel.getDescription());
            // Prefixing an empty string turns a null date into the text "null" rather than passing
            // null to setText.
            jmyViewHolder.jdate.setText(""+notiModel.getMydate());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jtitle;
        public TextView jdescription;
        public TextView jdate;

        public MyViewHolder(View itemView) {
            super(itemView);

            jtitle = itemView.findViewById(R.id.title);
            jdescription = itemView.findViewById(R.id.description);
            jdate = itemView.findViewById(R.id.date);

        }
    }

    public String getTimeDate() {

        // Uses the default locale, so month names and the AM/PM marker follow device settings.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy hh:mm a");
        String out = sdf.format(new Date());


        return out;
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string and keeps only the 12-hour clock time; for example, a
     * time part of 14:05:00 becomes "02:05 PM" in an English locale. Text that does not parse is
     * printed, and null is returned.
     */
    public String getTime(String time) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time1 = null;
        try {
            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
            time1 = outFormat.format(spf.parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time1;

    }


}
