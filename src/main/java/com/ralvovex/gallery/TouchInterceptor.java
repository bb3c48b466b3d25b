package com.ralvovex.gallery;

import android.view.MotionEvent;

public interface TouchInterceptor {
    /**
     * style receives the dialog mode, and returning true consumes the event.
     */
    boolean intercept(MotionEvent event, int style);
}
