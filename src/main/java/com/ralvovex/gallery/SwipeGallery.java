/*
 * A gallery that turns each fling into a single D-pad key press, so a swipe moves one item in the
 * swipe's direction instead of scrolling by velocity, and it remembers the direction of the last
 * swipe.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SwipeGallery extends Gallery {
    public boolean flungRight = false;

    public SwipeGallery(Context context) {
        super(context);
    }

    /**
     * Only the horizontal start and end positions are compared, and an equal X counts as a left
     * swipe.
     */
    private boolean isRightSwipe(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    // Moves by a single item per fling instead of scrolling freely
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        if (isRightSwipe(e1, e2)) {
            // Dragging to the right brings the previous item into view, hence the left key.
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            flungRight = true;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            flungRight = false;
        }
        // A null event is passed, and Gallery's handling of the D-pad keys moves the selection by
        // one item.
        onKeyDown(keyCode, null);
        return true;
    }

    public boolean isFlungRight() {
        return this.flungRight;
    }
}
