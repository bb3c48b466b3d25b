/*
 * Click handler for the close icon of ImageDialogView that takes the float window's view off the
 * screen.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.view.View;

import com.ralvovex.FloatWindow;

class CloseClickListener implements View.OnClickListener {
    final ImageDialogView owner;
    /**
     * Only passed to FloatWindow.getInstance, which uses it only if no instance exists yet.
     */
    final Context context;

    CloseClickListener(ImageDialogView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Tapping the icon dismisses the whole float window; owner is not used.
        FloatWindow.getInstance(context).dismiss();
    }
}
