/*
 * Transparent ColorDrawable put in an ImageView to tag it with the LoadTask that is loading its
 * image. The task is held weakly, so getTask returns null once the task is collected.
 */
package com.ralvovex.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class PlaceholderDrawable extends ColorDrawable {
    
    private WeakReference taskRef;
    
    public PlaceholderDrawable(LoadTask task) {
        super(Color.TRANSPARENT);
        
        this.taskRef = new WeakReference(task);
    }
    
    public LoadTask getTask() {
        return (LoadTask)this.taskRef.get();
    }
}
