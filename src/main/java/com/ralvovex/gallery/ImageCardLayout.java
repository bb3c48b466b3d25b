/*
 * Builds one gallery card: the bitmap stretched to fill a square that is 80% of the shorter screen
 * side, with an action image pinned bottom-centre that starts hidden. Clicks on that action image
 * are relayed to the listener given to setClickListener.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvovex.resource.AppHelper;
import com.ralvovex.resource.AssetResources;

public class ImageCardLayout extends FrameLayout implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private ImageView actionButton;

    public ImageCardLayout(Context context, Bitmap bitmap) {
        super(context);
        int screenWidth = AppHelper.getScreenWidth(context);
        int screenHeight = AppHelper.getScreenHeight(context);
        // For example, a 1080x1920 screen gives min 1080 times 0.8, an 864-pixel square.
        int minDimension = (int) (Math.min(screenWidth, screenHeight) * 0.8f);
        LayoutParams params = new LayoutParams(minDimension, minDimension);

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        // FIT_XY ignores the bitmap's aspect ratio, so non-square bitmaps are distorted to fill
        // the square.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(imageView, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = AppHelper.dpToPx(context, 5);
        actionButton = new ImageView(context);
        actionButton.setImageDrawable(AssetResources.getDrawable(context, 17));
        // GONE takes no layout space, so until the button is shown the card is just the image.
        actionButton.setVisibility(View.GONE);
        this.addView(actionButton, params);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
