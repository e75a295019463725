package com.jalrimex.user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.R;
import com.jalrimex.user.Utils.CategoryListener;

import java.util.List;

/**
 * A list of categories where one entry at a time is highlighted. Each change of selection passes
 * that category's subcategories to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * -1 means nothing is selected yet, so the first bind of row 0 selects it and notifies the
     * listener.
     */
    private int selectedIndex = -1;
    private Context context;
    private List<Category> categories;
    private CategoryListener listener;

    private CategoryViewHolder selectedHolder = null;

    public CategoryAdapter(Context context, List<Category> categories, CategoryListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Row 0 is the default selection, until the user chooses another.
        if(position == 0 && selectedIndex == -1){
            select(holder, position);
        }
        // A reused holder takes the highlight of the row it now shows.
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.colorTextBlack : R.color.colorText));
        if (position == selectedIndex) selectedHolder = holder;
        holder.tvTitle.setText(categories.get(position).getTitle());

        Glide.with(context).load(categories.get(position).getImageurl()).into(holder.image_set);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Does nothing if the index is already selected, so tapping the same category again does not
     * notify the listener a second time. The previously highlighted holder, which may since have
     * been reused for this row, goes back to colorText before the new holder is highlighted and
     * stored with the index.
     */
    private void select(CategoryViewHolder holder, int index){
        if(selectedIndex != index) {
            if(selectedHolder != null){
                selectedHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            }

            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack));

            selectedIndex = index;
            selectedHolder = holder;

            listener.onCategoryChange(categories.get(index).getSubCategories());
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        TextView tvTitle;
        LinearLayout llBackground;
        ImageView image_set;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            llBackground = itemView.findViewById(R.id.ll_category_bg);
            tvTitle = itemView.findViewById(R.id.tv_category_title);
            image_set = itemView.findViewById(R.id.image_set);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            select(this, index);
        }
    }
}
