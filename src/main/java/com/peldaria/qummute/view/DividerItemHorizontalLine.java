/*
 * Adds list dividers through the framework's DividerItemDecoration, except that the adapter's last
 * item gets an empty offset so no divider space is reserved below the final row; every other row
 * gets the parent class's divider offset.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemHorizontalLine extends DividerItemDecoration {

    public DividerItemHorizontalLine(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With an empty adapter, getItemCount() - 1 is -1, which matches a removed view's
        // NO_POSITION.
        int position = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            // Don't show a divider on the last row
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
