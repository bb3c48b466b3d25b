package com.ralvovex.image;

import android.graphics.Bitmap;

/**
 * 图片后期处理器
 */
public interface BitmapProcessor {
    
    /**
     * 处理图片
     */
    public Bitmap process(Bitmap bitmap);
}
