/*
 * For message 2, fetches the task's bitmap through its weak reference and, if it is still alive,
 * clears the current view's background and shows the bitmap; other codes are ignored.
 */
package com.ralvovex.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final ImageLoader loader;
    
    ResultHandler(ImageLoader loader) {
        // The no-argument Handler constructor binds to the Looper of the thread that builds
        // ImageLoader, and handleMessage runs on that thread.
        super();
        this.loader = loader;
    }
    
    @Override
    public void handleMessage(Message msg) {
        LoadTask task = (LoadTask)msg.obj;
        
        Bitmap bitmap = task.getBitmap();
        
        switch(msg.what) {
        case 2:
            if (bitmap != null) {
                task.getView().setBackgroundDrawable(null);
                task.getView().setImageBitmap(bitmap);
            }
            break;
        }
    }
}
