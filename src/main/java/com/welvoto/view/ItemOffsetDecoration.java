/*
 * Gives every item the same offset on all four sides. Neighbours therefore end up twice that far
 * apart while the edges get it once: with 8 px, two items are 16 px apart and each stays 8 px from
 * the list edge.
 */
package com.welvoto.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item of a grid the same offset on each side.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // The dimension resource is turned into whole pixels once, here, for the current screen
        // density.
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The super call clears outRect to zero, and this line then sets all four sides.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
