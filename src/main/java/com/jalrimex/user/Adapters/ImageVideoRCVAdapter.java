/*
 * Shows a list of media items. Each item is played in a VideoView when its source is exactly
 * "Video"; otherwise it is loaded as an image with Glide. Each row's layout holds both views, and
 * binding shows one and hides the other.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Models.ImageModel;
import com.jalrimex.user.R;

import java.util.ArrayList;

public class ImageVideoRCVAdapter extends RecyclerView.Adapter<ImageVideoRCVAdapter.MyViewHolder> {
    ArrayList<ImageModel> imageList;
    Context context;

    public ImageVideoRCVAdapter(ArrayList<ImageModel> imageList, Context context) {
        this.imageList = imageList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image_backdrop;
        VideoView video_backdrop;

        public MyViewHolder(View view) {
            super(view);
            image_backdrop = (ImageView) view.findViewById(R.id.image_backdrop);
            video_backdrop = (VideoView) view.findViewById(R.id.video_backdrop);
        }
    }

    @Override
    public ImageVideoRCVAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_video, parent, false);
        return new ImageVideoRCVAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The comparison is case-sensitive, so "video" or any other value takes the image branch.
        // getFrom must not return null, because equals is called on its result.
        if (imageList.get(position).getFrom().equals("Video")) {
            // Visibility is set in both directions because a holder can be recycled between a
            // video item and an image item.
            holder.video_backdrop.setVisibility(View.VISIBLE);
            holder.image_backdrop.setVisibility(View.GONE);
            holder.video_backdrop.setVideoPath(imageList.get(position).getPath());
            // Playback starts as soon as the row is bound, and each rebind sets the path again and
            // restarts it.
            holder.video_backdrop.start();
        } else {
            holder.image_backdrop.setVisibility(View.VISIBLE);
            holder.video_backdrop.setVisibility(View.GONE);
            // The path string is handed to Glide as is.
            Glide.with(context).load(imageList.get(position).getPath()).into(holder.image_backdrop);
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
