/*
 * Shows a thumbnail for each image in a list of local file paths, loaded with Picasso. A
 * placeholder is shown while loading and a fallback image if loading fails. Any exception while
 * binding is reported in a Toast.
 */
package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Models.ImageModel;
import com.jalrimex.user.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {
    ArrayList<ImageModel> imageList;
    Context context;

    public ImagesAdapter(ArrayList<ImageModel> imageList, Context context) {
        this.imageList = imageList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView jimage;

        public MyViewHolder(View view) {
            super(view);
            jimage = view.findViewById(R.id.image);
        }
    }

    @Override
    public ImagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_images, parent, false);
        return new ImagesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            ImageModel imagePath = imageList.get(position);
            // A null path makes the File constructor throw NullPointerException, which the catch
            // below turns into a Toast. A missing or unreadable file shows the placeholder
            // drawable instead.
            Picasso.with(context)
                    .load(new File(imagePath.getPath()))
                    .placeholder(R.drawable.add_image)
                    .error(R.drawable.placeholder)
                    .into(holder.jimage);

        } catch (Exception e) {
            e.printStackTrace();
            // String concatenation shows the text "null" when the exception carries no message.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
