/*
 * A click listener bound to an ImageAdapter whose handler does nothing, so card action clicks have
 * no effect.
 */
package com.ralvovex.gallery;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ImageAdapter adapter;

    ItemClickListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
