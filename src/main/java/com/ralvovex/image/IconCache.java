/*
 * Process-wide MemoryCache for icon-type bitmaps, built once by the synchronized getInstance; the
 * Context from the first call is the one kept, and every later call returns that same object.
 */
package com.ralvovex.image;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图标缓存
 */
public class IconCache extends MemoryCache {
    private static IconCache instance;
    
    /**上下文*/
    private Context context;
    
    /**缓存容器*/
    private Map entries= new LinkedHashMap();
    
    private IconCache(Context context) {
        super();
        
        this.context = context;
    }
    
    public static synchronized IconCache getInstance(Context context) {
        if(instance == null) {
            instance = new IconCache(context);
        }
        
        return instance;
    }
}
