/*
 * Lays out a promotional image dialog for a floating window: an auto-scrolling picture, a close
 * icon at the top right, an action button at the bottom right, and a dim rounded overlay that
 * starts invisible and holds a second action image. Mode 0 gives a tinted, centred dialog whose
 * picture clicks go to an externally set listener, while other modes hand touches to the shared
 * static interceptor. Both action images end in onActionClicked. startCountdown hides the close
 * icon, and CloseCountdownTimer shows it again after settings.minCount seconds.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvovex.model.ConfigItem;
import com.ralvovex.api.FetchLauncher;
import com.ralvovex.resource.AppHelper;
import com.ralvovex.resource.AssetResources;
import com.ralvovex.resource.RecordStore;

public class ImageDialogView extends RelativeLayout {
    public static ImageDialogView primaryInstance = null;
    public static ImageDialogView secondaryInstance = null;
    /**
     * Shared by every dialog; when set, it receives the touches of each dialog whose mode is not
     * 0.
     */
    public static TouchInterceptor touchInterceptor = null;
    private ConfigItem settings = null;
    private AutoScrollBanner pictureView;
    private LinearLayout overlayPanel;
    /**
     * Package-visible so the listener classes can reach the floating window and the resources
     * through it.
     */
    Context context;
    /**
     * Package-visible because CloseCountdownTimer makes it visible again.
     */
    ImageView closeIcon;
    /**
     * Read at click time by OverlayForwardListener, so it only has an effect in mode 0.
     */
    View.OnClickListener externalClickListener;
    /**
     * 0 selects the centred, tinted dialog with picture-click forwarding; any other value sends
     * touches to touchInterceptor.
     */
    private int mode;
    private LinearLayout contentRow;
    private FrameLayout root;
    private LinearLayout contentColumn;
    private FrameLayout.LayoutParams closeParams;

    public ImageDialogView(Context context, ConfigItem settings, Bitmap bitmap, int mode) {
        super(context);
        this.context = context;
        this.settings = settings;
        this.mode = mode;
        // View tree: this, then root (a FrameLayout), then contentColumn, then contentRow, then
        // pictureView; the close icon, action button and overlay are stacked directly in root.
        root = new FrameLayout(context);
        contentRow = new LinearLayout(context);
        contentColumn = new LinearLayout(context);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        contentColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        closeIcon = new ImageView(context);
        closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.rightMargin = closeParams.topMargin = AppHelper.dpToPx(this.context, 2);
        closeIcon.setImageDrawable(AssetResources.getDrawable(context, 16));

        pictureView = new AutoScrollBanner(context, settings);
        if (mode == 0) {
            // Semi-transparent grey backdrop with alpha 0xAA, with the content centred on it.
            this.setBackgroundColor(0xAABCBBBB);
            this.setGravity(Gravity.CENTER);
            this.contentRow.addView(pictureView, params);
        } else {
            // The params are the same as in mode 0, so the modes differ only in backdrop, gravity
            // and click and touch handling.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.contentRow.addView(this.pictureView, params);
        }

        this.addView(this.root);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.contentColumn.addView(this.contentRow, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.root.addView(this.contentColumn, params);
        this.root.addView(this.closeIcon, this.closeParams);
        // Closing is delegated to CloseClickListener, which is given this dialog and its context.
        this.closeIcon.setOnClickListener(new CloseClickListener(this, context));
        if (mode == 0) {
            // Picture clicks are forwarded only in mode 0, and only if setExternalClickListener
            // has supplied a listener by the time of the click.
            this.pictureView.setOnClickListener(new OverlayForwardListener(this));
        }
        // Order matters: root is a FrameLayout, so children added later, here the action button
        // and then the overlay, are drawn above the picture and close icon.
        addActionButton();
        buildOverlay();
    }

    public void showOverlay() {
        // Nothing in this class shows the panel; callers outside it decide when it appears.
        overlayPanel.setVisibility(View.VISIBLE);
    }

    private void buildOverlay() {
        overlayPanel = new LinearLayout(context);
        overlayPanel.setOrientation(LinearLayout.VERTICAL);
        // A weight sum of 10 with an 8-weight spacer pushes the wrap-content action image into the
        // lower part of the panel.
        overlayPanel.setWeightSum(10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        View view = new View(context);
        params.weight = 8;
        overlayPanel.addView(view, params);
        overlayPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(AssetResources.getDrawable(context, 30));
        overlayPanel.addView(imageView);
        imageView.setOnClickListener(new ActionClickListener(this));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppHelper.dpToPx(context, 20));
        // 60% opaque black (alpha 0x99) with 20 dp rounded corners.
        drawable.setColor(0x99000000);
        overlayPanel.setBackgroundDrawable(drawable);
        int screenWidth = AppHelper.getScreenWidth(context);
        int screenHeight = AppHelper.getScreenHeight(context);
        int minDimension = (int) (Math.min(screenWidth, screenHeight) * 0.8f);
        // The same square as a gallery card, 80% of the shorter screen side, so the panel covers a
        // card-sized area.
        this.root.addView(overlayPanel, minDimension, minDimension);
        // Tapping the panel anywhere outside its action image hides it again.
        overlayPanel.setOnClickListener(new OverlayHideListener(this));
        // INVISIBLE keeps the panel's layout space, so showing and hiding only change visibility.
        overlayPanel.setVisibility(View.INVISIBLE);
    }

    final void hideOverlay() {
        overlayPanel.setVisibility(View.INVISIBLE);
    }

    private void addActionButton() {
        ImageView actionButton = new ImageView(context);
        Drawable actionDrawable;
        // settings.scale selects the icon: the value 2 picks one drawable and any other value
        // picks the other.
        if (settings.scale == 2) {
            actionDrawable = AssetResources.getDrawable(context, 28);
        } else {
            actionDrawable = AssetResources.getDrawable(context, 29);
        }
        actionButton.setImageDrawable(actionDrawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = params.bottomMargin = AppHelper.dpToPx(context, 15);
        this.root.addView(actionButton, params);
        actionButton.setOnClickListener(new ActionButtonListener(this));
    }

    // Opens the app if it is installed, otherwise records the click and starts the download
    protected void onActionClicked() {
        if (AppHelper.isPackageInstalled(context, this.settings.linkUrl)) {
            AppHelper.launchApp(context, this.settings.linkUrl);
        } else {
            // State 2 is set on the shared settings object before it is recorded, so the history
            // entry carries it.
            this.settings.state = 2;
            RecordStore.canAddHistory(context, this.settings);
            // This runs before the download starts and receives the configured repeat count.
            new FetchLauncher().launch(context, this.settings.repeatCount);
            AppHelper.startDownload(context, this.settings);
        }
    }

    public void startCountdown() {
        closeIcon.setVisibility(View.GONE);
        // minCount is in seconds; for example, 5 gives 5000 ms with 1-second ticks, after which
        // the icon reappears, and 0 ends the countdown almost at once.
        CloseCountdownTimer timer = new CloseCountdownTimer(this, this.settings.minCount * 1000, 1000);
        timer.start();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // In modes other than 0 the interceptor's result is returned as it is, so false leaves the
        // event unhandled instead of falling back to the default handling.
        if (ImageDialogView.touchInterceptor != null && mode != 0) {
            return ImageDialogView.touchInterceptor.intercept(event, mode);
        }
        return super.onTouchEvent(event);
    }

    public void animatePicture(Animation animation) {
        // A null animation is ignored instead of being passed to startAnimation.
        if (animation == null) return;
        if (this.pictureView != null) {
            this.pictureView.startAnimation(animation);
        }
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    public void setPicture(Bitmap bitmap) {
        this.pictureView.addBitmap(bitmap);
    }
}
