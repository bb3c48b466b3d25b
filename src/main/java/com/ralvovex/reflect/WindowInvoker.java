/*
 * Keeps one WindowManager for the process and hands out its default display.
 */
package com.ralvovex.reflect;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Access to the window manager. Process-wide singleton; only the first call's context is kept.
 */
public class WindowInvoker {
    private static WindowInvoker instance;

    private WindowManager windowManager;

    private WindowInvoker(Context context) {
        // Fetched once; contexts passed to getInstance after the first are ignored.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized WindowInvoker getInstance(Context context) {
        if (instance == null) {
            instance = new WindowInvoker(context);
        }

        return instance;
    }

    public Display getDefaultDisplay() {
        return this.windowManager.getDefaultDisplay();
    }
}
