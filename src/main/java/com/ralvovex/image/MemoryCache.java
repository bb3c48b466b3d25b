/*
 * Synchronized key-to-Bitmap map, one per subclass. This class sets no size limit, and entries are
 * removed only when they are read after their bitmap was recycled. Empty keys are never stored and
 * always miss.
 */
package com.ralvovex.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    
    private Map cache = new LinkedHashMap();
    
    public MemoryCache() {}
    
    public synchronized Bitmap getBitmap(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        
        Bitmap bitmap = (Bitmap)this.cache.get(key);
        
        if(bitmap == null) {
            return null;
        }
        
        // A recycled bitmap cannot be drawn, so its entry is removed and the read is treated as a
        // miss.
        if(bitmap.isRecycled()) {
            this.cache.remove(key);
            return null;
        }
        
        return bitmap;
    }
    
    public synchronized void putBitmap(String key, Bitmap bitmap){
        if(TextUtils.isEmpty(key) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        
        this.cache.put(key, bitmap);
    }
    
    
}
