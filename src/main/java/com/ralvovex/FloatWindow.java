/*
 * Puts one view over the whole screen in an overlay window and takes it off again. show always
 * clears the current view through dismiss before it adds the new one, so at most one view is in
 * the window manager at a time. The view field is what dismiss later removes.
 */
package com.ralvovex;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows one view full screen in an overlay window above other apps. Process-wide singleton; only
 * the first call's context is kept.
 */
public class FloatWindow {
    private static FloatWindow instance;

    private WindowManager windowManager;

    /** The view shown now; null while nothing is shown. */
    private View view;

    private FloatWindow(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatWindow getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindow(context);
        }

        return instance;
    }

    /**
     * A view already shown is removed first.
     */
    public void show(View view) {
        dismiss();
        // Full screen, translucent pixels, laid out over the whole screen; the overlay type needs
        // the app's permission to draw over other apps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        this.windowManager.addView(view, params);
        // Set only after addView returns, so a failed add leaves nothing for dismiss to remove.
        this.view = view;
    }

    public void dismiss() {
        if (this.view != null) {
            this.windowManager.removeView(this.view);
            this.view = null;
        }
    }
}
