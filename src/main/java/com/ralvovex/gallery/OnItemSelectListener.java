/*
 * Callback that ThumbnailBar calls with the index of a tapped thumbnail.
 */
package com.ralvovex.gallery;

public interface OnItemSelectListener {
    /**
     * Called with the position of the tapped item.
     */
    void onItemSelected(int position);
}
