/*
 * Process-wide MemoryCache for capture-type bitmaps; the first getInstance call creates it and
 * keeps that call's Context, and later calls return the same instance and ignore their Context.
 */
package com.ralvovex.image;

import android.content.Context;

public class CaptureCache extends MemoryCache {
    private static CaptureCache instance;
    
    /**上下文*/
    private Context context;
    
    private CaptureCache(Context context) {
        super();
        
        this.context = context;
    }
    
    public static synchronized CaptureCache getInstance(Context context) {
        if(instance == null) {
            instance = new CaptureCache(context);
        }
        
        return instance;
    }
    
}
