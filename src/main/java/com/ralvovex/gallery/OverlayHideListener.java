/*
 * Hides the owner dialog's overlay panel when the panel itself is clicked.
 */
package com.ralvovex.gallery;

import android.view.View;

class OverlayHideListener implements View.OnClickListener {
    final ImageDialogView owner;

    OverlayHideListener(ImageDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.hideOverlay();
    }
}
