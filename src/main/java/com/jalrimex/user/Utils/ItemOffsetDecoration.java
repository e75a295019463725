/*
 * Gives every RecyclerView item the same offset on all four sides, given either as pixels or as a
 * dimension resource.
 */
package com.jalrimex.user.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context,
                                @DimenRes int itemOffsetId) {
        // The dimension resource is turned into whole pixels before the offset is stored.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This overwrites whatever the superclass call set. Neighbours end up twice the offset
        // apart: 8 px on each side gives 16 px between them.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
