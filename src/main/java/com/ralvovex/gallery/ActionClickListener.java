/*
 * Handles the overlay's action image by dismissing the floating window first and then running the
 * owner's action, the reverse of ActionButtonListener's order.
 */
package com.ralvovex.gallery;

import android.view.View;

import com.ralvovex.FloatWindow;

class ActionClickListener implements View.OnClickListener {
    final ImageDialogView owner;

    ActionClickListener(ImageDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FloatWindow.getInstance(owner.context).dismiss();
        owner.onActionClicked();
    }
}
