/*
 * GridView that asks for enough height to show every row, whatever height its parent offers, so a
 * scrolling parent scrolls the whole grid.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.widget.GridView;

/**
 * A grid that measures all its rows, so it shows whole inside a ScrollView.
 */
public class ExpandedGridView extends GridView {

    public ExpandedGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a spec can carry lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the bits a MeasureSpec has for it, since its top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
