/*
 * Handles taps on the overlay gallery. If the overlay is showing, it hides it and moves the
 * panel's thumbnail gallery to the tapped position, so both galleries point at the same image.
 */
package com.ralvovex.gallery;

import android.view.View;
import android.widget.AdapterView;

class ExpandedItemClickListener implements AdapterView.OnItemClickListener {
    final SidePanelView owner;

    ExpandedItemClickListener(SidePanelView panel) {
        owner = panel;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (owner.overlayGallery.getVisibility() == View.VISIBLE) {
            owner.overlayGallery.setVisibility(View.GONE);
            owner.thumbGallery.setSelection(position);
        }
    }
}
