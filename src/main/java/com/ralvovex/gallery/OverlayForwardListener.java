/*
 * Relays picture clicks in a mode 0 dialog to the owner's external listener, which it reads at
 * click time so a listener set later still applies.
 */
package com.ralvovex.gallery;

import android.view.View;

class OverlayForwardListener implements View.OnClickListener {
    final ImageDialogView owner;

    OverlayForwardListener(ImageDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.externalClickListener != null) {
            owner.externalClickListener.onClick(view);
        }
    }
}
