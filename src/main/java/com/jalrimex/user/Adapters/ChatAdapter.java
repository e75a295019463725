/*
 * Shows chat messages as bubbles in a RecyclerView, with the current user's messages on the right
 * and everyone else's on the left. The constructor loads the user's id from preferences, and
 * getItemViewType compares it with each message's sender id. getItemViewType also stores the
 * matching bubble layout in the shared field layoutResource, which onCreateViewHolder then
 * inflates. This depends on RecyclerView calling getItemViewType for a position before it creates
 * that position's holder. addAll, clear and the constructor's caller all work on the same list
 * object.
 */
package com.jalrimex.user.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.Message;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.GlobalList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    List<Message> values;
    Context context;
    /**
     * Written by getItemViewType and read by onCreateViewHolder. It is 0 until getItemViewType has
     * run once.
     */
    int layoutResource = 0;
    /**
     * View-type codes. SENDER is returned for messages from other users (left bubble) and RECEIVER
     * for the user's own messages (right bubble).
     */
    int SENDER = 1, RECEIVER = 2;
    /**
     * Loaded once in the constructor. getItemViewType calls equals on it, so it must be non-null.
     */
    private String userid;

    /**
     * Both bubble layouts must contain txt_msg and txt_time, because one holder type serves both
     * view types.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jmsg, jtime, jsender;

        public MyViewHolder(View view) {
            super(view);
            jmsg = (TextView) view.findViewById(R.id.txt_msg);
            jtime = (TextView) view.findViewById(R.id.txt_time);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    /**
     * Replaces the contents of the list passed to the constructor. The context must be an
     * Activity, because the change and the refresh are posted through runOnUiThread; this lets
     * addAll be called off the main thread.
     */
    public void addAll(List<Message> mcList) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mcList must be a different list object from values, because clearing first would
                // also empty it before it is copied.
                values.clear();
                values.addAll(mcList);
                // The full refresh rebinds every row, so getItemViewType runs again and recomputes
                // each bubble side.
                notifyDataSetChanged();
            }
        });
    }

    // Clean all elements of the recycler
    public void clear() {
        // Unlike addAll, this runs on the calling thread, so it must be called on the main thread.
        values.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, not copied. For addAll to work, context must be an Activity.
     */
    public ChatAdapter(Context context, List<Message> values) {
        this.context = context;
        this.values = values;
        userid = GlobalList.LoadPreferences(context, "user_id");
    }

    @Override
    public ChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Both branches inflate the same field; getItemViewType has already picked the bubble. A
        // viewType other than 1 or 2 leaves v null.
        if (viewType == SENDER) {
            v = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
        } else if (viewType == RECEIVER) {
            v = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
        }
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ChatAdapter.MyViewHolder holder, final int position) {
        Message message = values.get(position);
        Log.e("message", "" + message);
        if (message != null) {
            try {
                // When a field is null, a recycled holder keeps the text from its previous
                // binding.
                if (message.getMessage() != null) {
                    holder.jmsg.setText(message.getMessage());
                }
                if (message.getMytime() != null) {
                    holder.jtime.setText("" + message.getMytime());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        String sendbyid = values.get(position).getSendbyid();
        // Example: if userid is "12", a sendbyid of "12" gives the right bubble and RECEIVER. A
        // sendbyid of "7" or null gives the left bubble and SENDER.
        if (userid.equals(sendbyid)) {
            layoutResource = R.layout.right_chat_bubble;
            return RECEIVER;
        } else {
            layoutResource = R.layout.left_chat_bubble;
            return SENDER;
        }
    }


    @Override
    public int getItemCount() {
        return values.size();
    }

    public String getTimeDate() {
        // Formats the current moment in the default locale and time zone. The output has a
        // two-digit day, short month name, two-digit year, and 12-hour time with an AM/PM marker.
        String pattern = "dd-MMM-yy hh:mm a";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date());
        return date;
    }

    public String getTime(String date) {
        // Converts a 24-hour timestamp string to 12-hour time. For example, a time part of
        // 14:05:00 becomes "02:05 PM". If parsing fails, the stack trace is printed and null is
        // returned.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        String time = null;
        try {
            time = format.format(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
