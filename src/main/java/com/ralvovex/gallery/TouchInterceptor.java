package com.ralvovex.gallery;

import android.view.MotionEvent;

public interface TouchInterceptor {
    /**
     * mode is the dialog's mode, and returning true consumes the event.
     */
    boolean intercept(MotionEvent event, int mode);
}
