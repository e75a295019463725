/*
 * Spaces items in a vertical RecyclerView. Each item gets vSpace below it and hSpace on both
 * sides, and the first item also gets vSpace above it.
 */
package com.jalrimex.user.Utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    private int vSpace=20;
    private int hSpace=0;
    public VerticalItemDecoration(){
    }

    public VerticalItemDecoration(int space){
        vSpace=space;
    }
    public VerticalItemDecoration(int space, int horizontalSpace){
        vSpace=space;
        hSpace=horizontalSpace;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = hSpace;
        outRect.right = hSpace;
        outRect.top = 0;
        outRect.bottom = vSpace;
        // With vSpace 20, the list starts 20 down and every row sits 20 below the one before it.
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = vSpace;
    }


}
