/*
 * Handles the bottom-right action button of an image dialog by running the owner's action first
 * and then dismissing the floating window.
 */
package com.ralvovex.gallery;

import android.view.View;

import com.ralvovex.FloatWindow;

class ActionButtonListener implements View.OnClickListener {
    final ImageDialogView owner;

    ActionButtonListener(ImageDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onActionClicked();
        FloatWindow.getInstance(owner.context).dismiss();
    }
}
