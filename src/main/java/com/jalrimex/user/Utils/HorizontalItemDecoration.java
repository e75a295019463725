/*
 * Spaces items in a horizontal RecyclerView. Every item gets hSpace on its right and 20 below, and
 * the first item also gets hSpace on its left.
 */
package com.jalrimex.user.Utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int hSpace=20;
    public HorizontalItemDecoration(){
    }

    public HorizontalItemDecoration(int space){
        hSpace=space;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = hSpace;
        outRect.top = 0;
        outRect.bottom = 20;
        // With the default of 20, the row starts 20 in and each pair of neighbours sits 20 apart.
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.left = hSpace;
    }


}
