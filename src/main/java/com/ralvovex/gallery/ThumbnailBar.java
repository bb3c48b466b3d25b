/*
 * Lays thumbnails in a row inside a horizontally scrolling strip and reports taps by index.
 * setBitmaps rebuilds the row and makes the bar each thumbnail's click listener. onClick takes the
 * index from the tapped view's place in the row, so two equal bitmaps still give different
 * indices.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvovex.resource.AppHelper;

import java.util.List;

/**
 * A horizontal scrolling strip of thumbnails. A tap on thumbnail i calls onItemSelected(i).
 */
public class ThumbnailBar extends HorizontalScrollView implements View.OnClickListener {
    private Context context;
    private LinearLayout container;
    private OnItemSelectListener listener;

    public ThumbnailBar(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        // Old thumbnails go first, so the row always matches the list given.
        container.removeAllViews();
        for (Bitmap bitmap : bitmaps) {
            ImageView thumb = new ImageView(context);
            thumb.setImageBitmap(bitmap);
            thumb.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 dp gap after each thumbnail, the last one included.
            params.rightMargin = AppHelper.dpToPx(context, 5);
            container.addView(thumb, params);
        }
    }

    /**
     * The index must name an existing thumbnail, so setBitmaps must already have built the row;
     * only that view's picture changes.
     */
    public void setBitmapAt(Bitmap bitmap, int index) {
        ((ImageView) container.getChildAt(index)).setImageBitmap(bitmap);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped.
        if (listener != null) {
            listener.onItemSelected(container.indexOfChild(v));
        }
    }
}
