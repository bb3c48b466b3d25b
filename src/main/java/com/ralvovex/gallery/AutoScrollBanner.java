/*
 * Holds a SwipeGallery and advances it every three seconds by posting itself as a Runnable on the
 * view's message queue. Each addBitmap rebuilds the adapter from all pictures so far and
 * reschedules. The step is posted only while there are two or more pictures, and the queue is
 * cleared on detach. removeCallbacks before each post keeps at most one step pending. Item clicks
 * from the gallery become a click on the banner, so the banner's own click listener gets them.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.ralvovex.model.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of picture cards that steps to the next card on its own while it has two or more
 * pictures, in the direction of the last fling. A tap on a card counts as a click on the banner.
 */
public class AutoScrollBanner extends FrameLayout implements AdapterView.OnItemClickListener, Runnable {
    /** Milliseconds between two automatic steps. */
    static final int INTERVAL = 3000;
    private Context context;
    private SwipeGallery gallery;
    /**
     * Grows with each addBitmap and is copied into a new array for every new adapter.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public AutoScrollBanner(Context context, ConfigItem settings) {
        super(context);
        this.context = context;
        gallery = new SwipeGallery(context);
        gallery.setOnItemClickListener(this);
        this.addView(gallery, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The adapter is set only once there is a picture, because ImageAdapter divides by the count.
     * The gallery starts on the first picture at a position near the middle of the adapter's count,
     * so that a step or a fling either way finds a card; a single picture stays at position 0.
     */
    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
        ImageAdapter adapter = new ImageAdapter(context, bitmaps.toArray(new Bitmap[bitmaps.size()]));
        gallery.setAdapter(adapter);
        // Rounds the middle down to a multiple of the picture count; e.g. with a count of 1000 and
        // three pictures, 1000 / 2 = 500, 500 / 3 = 166, and 166 * 3 = 498.
        gallery.setSelection(adapter.getCount() / 2 / bitmaps.size() * bitmaps.size());
        schedule();
    }

    private void schedule() {
        // Drops any pending step first, so repeated calls never stack steps and the gap stays at
        // INTERVAL.
        removeCallbacks(this);
        if (bitmaps.size() >= 2) {
            postDelayed(this, INTERVAL);
        }
    }

    /**
     * One step: after a rightward fling back to the previous card, otherwise on to the next.
     */
    @Override
    public void run() {
        gallery.onKeyDown(gallery.isFlungRight() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // Posts the next step, which chains the steps for as long as nothing removes them.
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the steps that onDetachedFromWindow cancelled.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        performClick();
    }
}
