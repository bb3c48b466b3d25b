/*
 * Click handler that folds or unfolds the description of a SidePanelView by changing that panel's
 * fields directly.
 */
package com.ralvovex.gallery;

import android.view.View;

/**
 * Folds and unfolds the description. While showing is true it is folded to five lines with the
 * expand button visible, as the panel opens.
 */
class ToggleClickListener implements View.OnClickListener {
    final SidePanelView owner;

    ToggleClickListener(SidePanelView panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        if (owner.showing) {
            owner.descriptionView.setMaxLines(Integer.MAX_VALUE);
            owner.expandButton.setVisibility(View.GONE);
        } else {
            owner.descriptionView.setMaxLines(5);
            owner.expandButton.setVisibility(View.VISIBLE);
        }
        // Flipped after each tap, so each tap undoes the one before.
        owner.showing = !owner.showing;
    }
}
