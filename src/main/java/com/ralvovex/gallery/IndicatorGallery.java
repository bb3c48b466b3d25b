/*
 * Shows a caller-owned list of bitmaps in a Gallery through an inner adapter, and after the
 * children are drawn it draws one dot per picture in the bottom padding. setBitmaps must come
 * before setBitmapAt, because setBitmaps creates the adapter that setBitmapAt notifies. The dots
 * appear only once both indicator bitmaps are set, and the selected position decides which dot
 * uses the current indicator.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * A gallery of bitmaps with a row of indicator dots under them, one per picture.
 */
public class IndicatorGallery extends Gallery {
    private Context context;
    /**
     * Height of each picture; -1 (MATCH_PARENT) fills the gallery, WRAP_CONTENT keeps the
     * picture's own height.
     */
    private int itemHeight;
    /**
     * Shared with the caller; changes made through setBitmapAt show after the adapter is notified.
     */
    private List<Bitmap> bitmaps;
    private BitmapAdapter adapter;
    private Bitmap currentIndicator;
    private Bitmap otherIndicator;

    public IndicatorGallery(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public IndicatorGallery(Context context, int itemHeight) {
        super(context);
        this.context = context;
        this.itemHeight = itemHeight;
    }

    /**
     * The list itself is kept, not copied.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        adapter = new BitmapAdapter();
        setAdapter(adapter);
    }

    public void setBitmapAt(Bitmap bitmap, int index) {
        bitmaps.set(index, bitmap);
        // Makes the gallery rebuild its views, which read the replaced bitmap from the list.
        adapter.notifyDataSetChanged();
    }

    public void setIndicatorBitmaps(Bitmap current, Bitmap other) {
        currentIndicator = current;
        otherIndicator = other;
        // Redraws so the new dots show at once.
        invalidate();
    }

    /**
     * Draws the dots centred in the bottom padding, the current one at the selected position.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, so the dots are drawn over the pictures.
        super.dispatchDraw(canvas);
        int count = getCount();
        if (currentIndicator == null || otherIndicator == null || count == 0) {
            return;
        }
        int dotWidth = otherIndicator.getWidth();
        int gap = dotWidth / 2;
        // Centres the row of count dots and count - 1 gaps of half a dot; e.g. width 100 and three
        // 10 px dots give (100 - 30 - 10) / 2 = 30, so the dots sit at 30, 45 and 60.
        int left = (getWidth() - count * dotWidth - (count - 1) * gap) / 2;
        // Centres a dot vertically in the bottom padding: height 200, padding 20 and a 10 px dot
        // give 200 - 15 = 185, so the dot spans 185 to 195.
        int top = getHeight() - (getPaddingBottom() + otherIndicator.getHeight()) / 2;
        int selected = getSelectedItemPosition();
        for (int i = 0; i < count; i++) {
            // Both indicators are placed by the size of otherIndicator.
            canvas.drawBitmap(i == selected ? currentIndicator : otherIndicator, left + i * (dotWidth + gap), top, null);
        }
    }

    private class BitmapAdapter extends BaseAdapter {

        public int getCount() {
            return bitmaps.size();
        }

        public Object getItem(int position) {
            return bitmaps.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmaps.get(position));
            imageView.setAdjustViewBounds(true);
            // The width wraps the picture, and adjustViewBounds keeps its aspect ratio at the
            // height given to the constructor.
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
            return imageView;
        }
    }
}
