/*
 * Supplies gallery items from a bitmap array and builds a new card view for every position, never
 * reusing convertView. Positions past the array's end wrap by modulo, so with two or more bitmaps
 * the gallery offers 65535 positions that cycle through the images.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private Bitmap[] bitmaps;

    public ImageAdapter(Context ctx, Bitmap[] bitmaps) {
        this.context = ctx;
        this.bitmaps = bitmaps;
    }

    // A single image does not scroll; otherwise a large count lets the gallery wrap around.
    public int getCount() {
        if (bitmaps.length == 1) return 1;
        return 65535;
    }

    public Object getItem(int position) {
        // Unlike getView, this indexes without wrapping, so a position at or past the array length
        // throws.
        return bitmaps[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Gallery.LayoutParams params;
        // For example, with 3 bitmaps position 7 shows bitmaps[1].
        Bitmap bitmap = bitmaps[position % bitmaps.length];
        params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
        ImageCardLayout cardLayout = new ImageCardLayout(context, bitmap);
        cardLayout.setLayoutParams(params);
        // Each card gets its own new listener, and that listener's click does nothing.
        cardLayout.setClickListener(new ItemClickListener(this));
        return cardLayout;
    }
}
