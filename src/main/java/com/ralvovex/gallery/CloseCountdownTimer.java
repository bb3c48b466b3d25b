/*
 * Reveals an image dialog's close icon when a countdown ends; ticks do nothing, so only the total
 * duration passed to the constructor matters.
 */
package com.ralvovex.gallery;

import android.os.CountDownTimer;
import android.view.View;

class CloseCountdownTimer extends CountDownTimer {
    final ImageDialogView owner;

    CloseCountdownTimer(ImageDialogView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The dialog hides this icon before starting the timer, so this is the step that brings
        // the close control back.
        owner.closeIcon.setVisibility(View.VISIBLE);
    }
}
