/*
 * Handles taps on the thumbnail gallery. It shows the panel's overlay gallery and selects the same
 * position there, the opposite of the overlay's own tap handler.
 */
package com.ralvovex.gallery;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {
    final SidePanelView owner;

    ThumbnailClickListener(SidePanelView panel) {
        owner = panel;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        owner.overlayGallery.setVisibility(View.VISIBLE);
        owner.overlayGallery.setSelection(position);
    }
}
