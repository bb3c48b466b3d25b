/*
 * Builds an album detail panel entirely in code: a title bar, a cover with date, author, size and
 * rating, a thumbnail pager, a description box, a photo grid with loading and empty states, a
 * bottom button, and a full-panel overlay gallery drawn above everything. Callers fill it through
 * the setters and switch the grid area with showGrid, showGridView, showLoading and showEmpty,
 * each leaving one of grid, spinner and empty text visible. Selecting a pager item or tapping a
 * thumbnail opens the overlay at that position, and tapping the overlay or calling hideOverlay
 * closes it. Clicks on the tagged buttons and on grid items are passed to listeners the caller
 * registers.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvovex.DownloadAdapter;
import com.ralvovex.reflect.WindowInvoker;
import com.ralvovex.resource.AppHelper;
import com.ralvovex.resource.AppStrings;
import com.ralvovex.resource.AssetResources;
import com.ralvovex.resource.UnitStrings;

import java.util.ArrayList;
import java.util.List;

public class SidePanelView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnItemSelectListener {

    boolean showing = true;
    Context context;
    TextView descriptionView;
    /**
     * Package-private so that the two item-click listener classes in this package can switch
     * visibility and selection between the thumbnail and overlay galleries.
     */
    IndicatorGallery thumbGallery;
    IndicatorGallery overlayGallery;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView dateView;
    private TextView authorView;
    private TextView sizeView;
    private StarRatingView ratingBar;
    private ImageView coverView;
    private ThumbnailBar imagePager;
    /**
     * Receives the clicks of the views registered with this panel (tags 1 and 4). While it is
     * null, those clicks are dropped.
     */
    private OnClickListener clickListener;
    private View.OnClickListener buttonClickListener;
    private AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * Stays null until the first showGrid call, and refreshAdapter does nothing until then.
     */
    private DownloadAdapter adapter;
    private ExpandedGridView gridView;
    private FrameLayout loadingLayout;
    private TextView emptyView;
    ImageView expandButton;
    private ImageView iconView;
    private TextView headerTitle;

    public SidePanelView(Context context) {
        super(context);
        // Created before any view so it can be attached to the expand button and the description
        // text further down.
        buttonClickListener = new ToggleClickListener(this);

        this.context = context;
        // Runs before every AppStrings.getString lookup in this constructor.
        AppStrings.setContext(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setId(0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xfff1f1f1);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Fills the whole panel. The overlay gallery is added to this same RelativeLayout later,
        // so it draws on top of this column.
        this.addView(contentLayout, contentParams);

        // ========== creates a title layout ==========

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundColor(0xff0ea7d1);
        contentLayout.addView(titleLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout titleLayoutBottomLine = new LinearLayout(context);
        titleLayoutBottomLine.setBackgroundColor(0xff05849f);
        LinearLayout.LayoutParams bottomLineParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        bottomLineParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(titleLayoutBottomLine, bottomLineParams);

        // ----- creates a title text -----

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The 6dp margins above and below the title give the bar its height, because the bar wraps
        // its content.
        params.topMargin = params.bottomMargin = AppHelper.dpToPx(context, 6);

        titleLayout.addView(titleView, params);

        // ========== album view ==========

        LinearLayout albumLayout = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(albumLayout, params);


        // ----- creates the album cover view -----

        coverView = new ImageView(context);
        // This default drawable stays until setCover replaces it.
        coverView.setImageDrawable(AssetResources.getDrawable(context, 15));
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams albumParams = new LinearLayout.LayoutParams(
                AppHelper.dpToPx(context, 60),
                AppHelper.dpToPx(context, 60)
        );
        albumParams.leftMargin = AppHelper.dpToPx(context, 10);
        albumParams.rightMargin = AppHelper.dpToPx(context, 5);
        albumParams.gravity = Gravity.CENTER_VERTICAL;

        albumLayout.addView(coverView, albumParams);

        // ----- creates the album detail area -----

        LinearLayout albumInfoLayout = new LinearLayout(context);
        albumInfoLayout.setOrientation(LinearLayout.VERTICAL);
        // A width of 0 with weight 1 lets the detail column take all the row width left beside the
        // fixed 60dp cover.
        albumParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        albumParams.weight = 1;
        albumParams.leftMargin = AppHelper.dpToPx(context, 5);
        albumParams.gravity = Gravity.CENTER_VERTICAL;

        albumLayout.addView(albumInfoLayout, albumParams);

        // ---------- creates the date text view ----------

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppHelper.dpToPx(context, 5);
        layoutParams.topMargin = AppHelper.dpToPx(context, 5);

        LinearLayout dateLayout = new LinearLayout(context);
        LinearLayout authorLayout = new LinearLayout(context);
        LinearLayout ratingLayout = new LinearLayout(context);

        // shared by the detail text views and the rating bar
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is attached to the date, author, size and rating views, so any later
        // change to it affects all of them.
        infoParams.gravity = Gravity.LEFT;

        dateView = new TextView(context);
        // Starts with the prefix string alone, and setDate appends the date to the same prefix.
        dateView.setText(AppStrings.getString(61));
        dateView.setTextSize(18);
        dateView.setTextColor(Color.BLACK);
        dateView.setSingleLine();
        dateView.setEllipsize(TextUtils.TruncateAt.END);
        // A minimum of 7 ems keeps the date line from shrinking when the text is short.
        dateView.setMinEms(7);
        dateLayout.addView(dateView, infoParams);
        albumInfoLayout.addView(dateLayout, layoutParams);

        // ---------- creates the author text view ----------

        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppHelper.dpToPx(context, 5);
        layoutParams.bottomMargin = layoutParams.topMargin = AppHelper.dpToPx(context, 5);

        authorView = new TextView(context);
        authorView.setTextSize(14);
        authorView.setTextColor(0xff747778);
        authorView.setSingleLine();
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        authorLayout.addView(authorView, infoParams);

        sizeView = new TextView(context);
        sizeView.setTextSize(15);
        sizeView.setTextColor(0xff747778);
        sizeView.setPadding(AppHelper.dpToPx(context, 7), 0, 0, 0);
        sizeView.setSingleLine();
        sizeView.setEllipsize(TextUtils.TruncateAt.END);
        authorLayout.addView(sizeView, infoParams);
        albumInfoLayout.addView(authorLayout, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppHelper.dpToPx(context, 5);
        layoutParams.bottomMargin = AppHelper.dpToPx(context, 5);

        ratingBar = new StarRatingView(context);
        // Must come after ratingBar is created, since setRatingValue calls it directly. It starts
        // the bar at 5.5.
        setRatingValue(5.5f);
        ratingLayout.addView(ratingBar, infoParams);
        albumInfoLayout.addView(ratingLayout, layoutParams);


        //======== main contents ========
        // creates a scroll view for main contents

        ScrollView scrollView = new ScrollView(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A weight of 1 in the vertical column makes the scroll view take the height left over by
        // the title, album row and bottom bar, so the bottom bar stays at the bottom of the panel.
        params.weight = 1;
        contentLayout.addView(scrollView, params);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(
                AppHelper.dpToPx(context, 8), AppHelper.dpToPx(context, 2),
                AppHelper.dpToPx(context, 8), AppHelper.dpToPx(context, 6)
        );
        scrollView.addView(mainLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // ---------- creates the photo thumbnail gallery view ----------

        LinearLayout photoThumbnailLayout = new LinearLayout(context);
        mainLayout.addView(photoThumbnailLayout,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        thumbGallery = new IndicatorGallery(context);
        thumbGallery.setBackgroundColor(Color.rgb(0xec, 0xec, 0xec));
        thumbGallery.setPadding(0, 20, 0, 40);
        thumbGallery.setSpacing(10);
        thumbGallery.setUnselectedAlpha(1.1f);

        Bitmap currentIndicator, otherIndicator;
        currentIndicator = AssetResources.getBitmap(context, 10);
        otherIndicator = AssetResources.getBitmap(context, 11);

        // Marking both indicators as high-density makes Android scale them against a 240 dpi
        // baseline. For example, on a 480 dpi screen they draw at twice their pixel size.
        currentIndicator.setDensity(DisplayMetrics.DENSITY_HIGH);
        otherIndicator.setDensity(DisplayMetrics.DENSITY_HIGH);

        // The same two bitmap objects are handed to the overlay gallery later, so changes to
        // either bitmap show in both galleries.
        thumbGallery.setIndicatorBitmaps(currentIndicator, otherIndicator);


        // ---------- creates image pager ----------

        imagePager = new ThumbnailBar(this.context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppHelper.dpToPx(context, 4);
        photoThumbnailLayout.addView(imagePager, layoutParams);
        // Selecting a pager item calls onItemSelected on this panel, which opens the overlay at
        // that position.
        imagePager.setOnItemSelectListener(this);


        // ========== album describe view ==========

        LinearLayout albumDescribeVerticalLineLayout1 = new LinearLayout(context);
        albumDescribeVerticalLineLayout1.setOrientation(LinearLayout.HORIZONTAL);
        albumDescribeVerticalLineLayout1.setBackgroundColor(Color.WHITE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppHelper.dpToPx(context, 7);
        layoutParams.rightMargin = AppHelper.dpToPx(context, 7);
        layoutParams.topMargin = layoutParams.bottomMargin = AppHelper.dpToPx(context, 10);
        mainLayout.addView(albumDescribeVerticalLineLayout1, layoutParams);

        LinearLayout separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0x88888888);
        // A 1px-wide full-height strip makes the left border. With the weighted column and the
        // strip added at 287, the box gets side borders.
        albumDescribeVerticalLineLayout1.addView(separateLineView1, 1, LayoutParams.MATCH_PARENT);

        LinearLayout albumDescribeLayout = new LinearLayout(context);
        albumDescribeLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        albumDescribeVerticalLineLayout1.addView(albumDescribeLayout, layoutParams);

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0x88888888);
        albumDescribeVerticalLineLayout1.addView(separateLineView1, 1, LayoutParams.MATCH_PARENT);

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0x88888888);
        // A 1px full-width strip at the top of the column closes the box's top edge. A matching
        // strip is added at the bottom after the expand button.
        albumDescribeLayout.addView(separateLineView1, LayoutParams.MATCH_PARENT, 1);

        LinearLayout albumDescribeIconLayout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.bottomMargin = AppHelper.dpToPx(context, 2);
        albumDescribeLayout.addView(albumDescribeIconLayout, layoutParams);

        TextView describeTitleView = new TextView(context);
        describeTitleView.setText(AppStrings.getString(64));
        describeTitleView.setTextColor(Color.BLACK);
        describeTitleView.setTextSize(18);
        describeTitleView.setPadding(AppHelper.dpToPx(context, 15), 0, 0, 0);

        albumDescribeIconLayout.addView(describeTitleView);

        // ----- separate line -----

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0xffc6c6c6);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.leftMargin = layoutParams.rightMargin = AppHelper.dpToPx(context, 15);
        // This divider is 2 raw pixels high and inset 15dp on each side, so it sits under the
        // title without touching the box borders.
        albumDescribeLayout.addView(separateLineView1, layoutParams);

        // ---------- album describe text ----------

        descriptionView = new TextView(context);
        // Caps the description at five lines.
        descriptionView.setMaxLines(5);
        descriptionView.setTextSize(15);
        descriptionView.setTextColor(Color.BLACK);
        descriptionView.setPadding(
                AppHelper.dpToPx(context, 15),
                AppHelper.dpToPx(context, 5),
                AppHelper.dpToPx(context, 10),
                AppHelper.dpToPx(context, 5)
        );
        // Adds 5dp of extra space between lines on top of the normal spacing (multiplier 1).
        descriptionView.setLineSpacing(AppHelper.dpToPx(context, 5), 1);

        albumDescribeLayout.addView(descriptionView);

        expandButton = new ImageView(context);
        expandButton.setImageDrawable(AssetResources.getDrawable(context, 1));
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AppHelper.dpToPx(context, 15);
        layoutParams.bottomMargin = AppHelper.dpToPx(context, 7);
        layoutParams.gravity = Gravity.RIGHT;
        albumDescribeLayout.addView(expandButton, layoutParams);

        // The expand button and the description text share one listener instance, so tapping
        // either one has the same effect.
        expandButton.setOnClickListener(buttonClickListener);

        descriptionView.setOnClickListener(buttonClickListener);

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0x88888888);
        albumDescribeLayout.addView(separateLineView1, LayoutParams.MATCH_PARENT, 1);

        // ========== album photo list view ==========

        LinearLayout albumPhotoListVerticalLineLayout = new LinearLayout(context);
        albumPhotoListVerticalLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        albumPhotoListVerticalLineLayout.setBackgroundColor(Color.WHITE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppHelper.dpToPx(context, 7);
        layoutParams.rightMargin = AppHelper.dpToPx(context, 7);
        layoutParams.bottomMargin = AppHelper.dpToPx(context, 10);
        mainLayout.addView(albumPhotoListVerticalLineLayout, layoutParams);

        // ----- separate view -----

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0x88888888);
        albumPhotoListVerticalLineLayout.addView(separateLineView1, 1, LayoutParams.MATCH_PARENT);

        LinearLayout albumPhotoListLayout = new LinearLayout(context);
        albumPhotoListLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        albumPhotoListVerticalLineLayout.addView(albumPhotoListLayout, layoutParams);

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0x88888888);
        albumPhotoListVerticalLineLayout.addView(separateLineView1, 1, LayoutParams.MATCH_PARENT);

        // ----- separate line -----

        separateLineView1 = new LinearLayout(getContext());
        separateLineView1.setBackgroundColor(0x88888888);
        albumPhotoListLayout.addView(separateLineView1, LayoutParams.MATCH_PARENT, 1);

        FrameLayout listTitleLayout = new FrameLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.bottomMargin = AppHelper.dpToPx(context, 7);
        layoutParams.leftMargin = layoutParams.rightMargin = AppHelper.dpToPx(context, 15);
        albumPhotoListLayout.addView(listTitleLayout, layoutParams);

        TextView listTitleView = new TextView(context);
        listTitleView.setText(AppStrings.getString(65));
        listTitleView.setTextColor(Color.BLACK);
        listTitleView.setTextSize(18);
        FrameLayout.LayoutParams listTitleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listTitleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        listTitleLayout.addView(listTitleView, listTitleParams);

        ImageView listButton = new ImageView(context);

        // StateListDrawable uses the first state set that matches. The pressed state has to come
        // before the enabled one, because a pressed view is also enabled and would otherwise
        // always show the normal image.
        StateListDrawable listButtonDrawable = new StateListDrawable();
        listButtonDrawable.addState(new int[]{android.R.attr.state_pressed},
                AssetResources.getDrawable(context, 24));
        listButtonDrawable.addState(new int[]{android.R.attr.state_enabled},
                AssetResources.getDrawable(context, 23));

        listButton.setBackgroundDrawable(listButtonDrawable);
        FrameLayout.LayoutParams listButtonParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The tag lets the listener passed to setPanelClickListener tell this button (4) apart
        // from the bottom button (1), since both arrive through onClick.
        listButton.setTag(4);
        listButton.setOnClickListener(this);
        listTitleLayout.addView(listButton, listButtonParams);

        // separate line

        separateLineView1 = new LinearLayout(context);
        separateLineView1.setBackgroundColor(0xffc6c6c6);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.leftMargin = layoutParams.rightMargin = AppHelper.dpToPx(context, 15);
        layoutParams.bottomMargin = AppHelper.dpToPx(context, 5);
        albumPhotoListLayout.addView(separateLineView1, layoutParams);

        // photo gridView list layout
        FrameLayout albumPhotoGridViewLayout = new FrameLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = AppHelper.dpToPx(context, 5);
        albumPhotoListLayout.addView(albumPhotoGridViewLayout, layoutParams);

        gridView = new ExpandedGridView(context);
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
        gridParams.gravity = Gravity.CENTER_VERTICAL;
        // The grid uses four columns. It starts hidden while the loading view is shown, and
        // showGrid or showGridView reveals it.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(-1);
        // Grid item taps reach onItemClick on this panel, which forwards them to the listener from
        // setItemClickListener.
        gridView.setOnItemClickListener(this);
        gridView.setVisibility(View.GONE);
        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        // A transparent selector hides the grid's default highlight for pressed or focused cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        albumPhotoGridViewLayout.addView(gridView, gridParams);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayout = new FrameLayout(context);
        // The grid, this loading view and the empty text are stacked in one FrameLayout. The show*
        // methods decide which of the three is visible.
        albumPhotoGridViewLayout.addView(loadingLayout, layoutParams);

        LinearLayout loadingColumn = new LinearLayout(context);
        loadingColumn.setOrientation(LinearLayout.VERTICAL);
        loadingColumn.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        loadingColumn.addView(progressBar);

        TextView hintTextView = new TextView(context);
        hintTextView.setText(AppStrings.getString(76));
        hintTextView.setTextColor(Color.GRAY);
        hintTextView.setTextSize(15);
        loadingColumn.addView(hintTextView);

        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        loadingLayout.addView(loadingColumn, loadingParams);


        // The initial state is loading: spinner visible, with grid and empty text gone.
        loadingLayout.setVisibility(View.VISIBLE);

        emptyView = new TextView(context);
        emptyView.setText(AppStrings.getString(202));
        emptyView.setVisibility(View.GONE);
        emptyView.setTextSize(18);
        emptyView.setTextColor(Color.BLACK);
        emptyView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams emptyParams = new
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        emptyParams.topMargin = emptyParams.bottomMargin = AppHelper.dpToPx(context, 10);
        albumPhotoGridViewLayout.addView(emptyView, emptyParams);

        separateLineView1 = new LinearLayout(getContext());
        separateLineView1.setBackgroundColor(0x88888888);
        albumPhotoListLayout.addView(separateLineView1, LayoutParams.MATCH_PARENT, 1);


        // ========== bottom button ==========

        FrameLayout bottomLayout = new FrameLayout(context);
        bottomLayout.setBackgroundColor(Color.WHITE);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // Added to the column after the weighted scroll view, so it always sits below it.
        contentLayout.addView(bottomLayout, params);

        LinearLayout downloadLayout1 = new LinearLayout(context);
        downloadLayout1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout downloadLayout2 = new LinearLayout(context);
        downloadLayout2.setOrientation(LinearLayout.VERTICAL);
        downloadLayout1.addView(downloadLayout2);

        separateLineView1 = new LinearLayout(getContext());
        separateLineView1.setBackgroundColor(0xffc6c6c6);
        downloadLayout2.addView(separateLineView1, ViewGroup.LayoutParams.MATCH_PARENT, 2);

        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.CENTER;
        bottomLayout.addView(downloadLayout1, bottomParams);

        // ----- creates a LinearLayout to have two items - an icon and a textView -----

        LinearLayout downloadLinearLayout = new LinearLayout(context);

        StateListDrawable stateDrawable = new StateListDrawable();

        // The same order rule applies here: the pressed state goes first so that it can win over
        // enabled.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                AssetResources.getBackgroundDrawable(context, 14));

        stateDrawable.addState(new int[]{android.R.attr.state_enabled},
                AssetResources.getBackgroundDrawable(context, 13));

        downloadLinearLayout.setGravity(Gravity.CENTER);
        downloadLinearLayout.setBackgroundDrawable(stateDrawable);
        // Tag 1 marks the bottom button for the listener behind onClick.
        downloadLinearLayout.setTag(1);
        downloadLinearLayout.setOnClickListener(this);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.bottomMargin = params.topMargin = AppHelper.dpToPx(context, 6);
        params.gravity = Gravity.CENTER;

        downloadLayout2.addView(downloadLinearLayout, params);

        iconView = new ImageView(context);
        iconView.setBackgroundDrawable(AssetResources.getDrawable(context, 2));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AppHelper.dpToPx(context, 5);
        layoutParams.leftMargin = AppHelper.dpToPx(context, 30);
        downloadLinearLayout.addView(iconView, layoutParams);

        headerTitle = new TextView(context);
        // The default label stays until setHeaderText replaces it.
        headerTitle.setText(AppStrings.getString(66));
        headerTitle.setTextColor(Color.WHITE);
        headerTitle.setTextSize(20);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AppHelper.dpToPx(context, 30);
        layoutParams.bottomMargin = layoutParams.topMargin = AppHelper.dpToPx(context, 5);

        downloadLinearLayout.addView(headerTitle, layoutParams);

        // ========== creates larger photo view ==========

        overlayGallery = new IndicatorGallery(context, -1);
        overlayGallery.setSpacing(10);
        overlayGallery.setUnselectedAlpha(1.1f);
        // Mostly opaque black (alpha 0xd0), so the panel underneath shows through only faintly
        // while the overlay is open.
        overlayGallery.setBackgroundColor(0xd0000000);
        overlayGallery.setPadding(0, 10, 0, 20);
        overlayGallery.setIndicatorBitmaps(currentIndicator, otherIndicator);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        // Added after contentLayout, so it is drawn above the whole panel content and covers it
        // when visible.
        addView(overlayGallery, relativeLayoutParams);
        // Hidden until a thumbnail tap or a pager selection opens it.
        overlayGallery.setVisibility(View.GONE);
        overlayGallery.setFadingEdgeLength(0);
        overlayGallery.setOnItemClickListener(new ExpandedItemClickListener(this));

        thumbGallery.setOnItemClickListener(new ThumbnailClickListener(this));

        // Fills the pager and overlay with two copies of the placeholder until real images arrive.
        // It has to run last, after both imagePager and overlayGallery exist.
        setPlaceholderCount(2);
    }

    public void setDate(String date) {
        // Uses the same prefix string as the initial text, so the result reads as prefix followed
        // by the date, with nothing between them.
        dateView.setText(AppStrings.getString(61) + date);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescription(String description) {
        // Spaces are converted before display. For example "a b" is shown with U+3000 in place of
        // the space.
        descriptionView.setText(toIdeographicSpaces(description));
    }


    /**
     * Copies the string into a char array and replaces each ASCII space with char 12288 (U+3000,
     * the Unicode ideographic space). Other characters are unchanged. An empty string returns
     * empty, and a null argument throws NullPointerException.
     */
    public static String toIdeographicSpaces(String src) {
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = 12288;
            }
        }
        return new String(chars);
    }

    public void setAuthor(String author) {
        authorView.setText(author);
    }

    public void setSize(int size) {
        // The int is widened to float for formatSize.
        sizeView.setText(formatSize(size));
    }

    /**
     * Above 1024, it divides by 1024 and truncates to two decimals. For example, 2000 gives
     * 1.953125, then 195.3125, then 195, then 1.95, followed by string 77. At 1024 or below, it
     * rounds up to a whole number followed by string 75, so 1024 gives "1024" plus that string.
     */
    private String formatSize(float size) {
        if (size > 1024) {
            return ((int) ((size / 1024) * 100) / 100f) + UnitStrings.getString(77);
        }
        return (int) Math.ceil(size) + UnitStrings.getString(75);
    }

    public void setCover(Bitmap bitmap) {
        // Replaces the default cover drawable set in the constructor.
        coverView.setImageDrawable(AssetResources.toDrawable(getContext(), bitmap));
    }

    public void setHeaderText(String title) {
        headerTitle.setText(title);
    }

    /**
     * Adds the same bitmap object length times, so all slots share one instance. A length of 0
     * passes an empty list. A negative length makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public void setPlaceholderCount(int length) {
        Bitmap placeholder = AssetResources.getBitmap(getContext(), 12);
        DisplayMetrics m = new DisplayMetrics();
        WindowInvoker.getInstance(context).getDefaultDisplay().getMetrics(m);
        // Marks the bitmap at about 1.25 times the screen density (320 becomes about 400, and the
        // cast drops any fraction). Android then draws it at about 0.8 of its pixel size, so a
        // 100px-wide bitmap draws about 80px wide.
        placeholder.setDensity((int) (m.densityDpi / 0.8f));
        List<Bitmap> bitmaps = new ArrayList<Bitmap>(length);
        for (int i = 0; i < length; i++) {
            bitmaps.add(placeholder);
        }
        setImages(bitmaps);
    }

    /**
     * Changes the density of each given bitmap in place, using the same 0.8 scaling as
     * setPlaceholderCount, then hands the same list to both the overlay and the pager. A null list
     * throws in the loop, and an empty list clears both.
     */
    public void setImages(List<Bitmap> imageBitmaps) {

        for (Bitmap imageBitmap : imageBitmaps) {
            DisplayMetrics m = new DisplayMetrics();
            WindowInvoker.getInstance(context).getDefaultDisplay().getMetrics(m);
            imageBitmap.setDensity((int) (m.densityDpi / 0.8f));
        }
        overlayGallery.setBitmaps(imageBitmaps);
        imagePager.setBitmaps(imageBitmaps);
    }

    /**
     * Scales a single image the same way and puts it at index in both the pager and the overlay,
     * so the two stay in step. A null image is ignored.
     */
    public void setImage(Bitmap image, int index) {
        if (image == null) {
            return;
        }
        DisplayMetrics m = new DisplayMetrics();
        WindowInvoker.getInstance(context).getDefaultDisplay().getMetrics(m);
        image.setDensity((int) (m.densityDpi / 0.8f));

        imagePager.setBitmapAt(image, index);
        overlayGallery.setBitmapAt(image, index);
    }

    /**
     * Returns true only when the overlay was open and has now been closed, so a caller can tell
     * whether this call did anything. It also makes sure the content column is visible.
     */
    public boolean hideOverlay() {
        if (overlayGallery.getVisibility() == View.VISIBLE) {
            overlayGallery.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void setPanelClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Builds a new adapter on every call, replacing any previous one, and keeps it for
     * refreshAdapter. Then it shows the grid and hides the loading and empty views.
     */
    public void showGrid(List items) {
        adapter = new DownloadAdapter(context, items);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setFocusable(false);
        gridView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the grid again with whatever adapter it already has, without building a new one.
     */
    public void showGridView() {
        gridView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showLoading() {
        // INVISIBLE, not GONE, keeps the grid's measured space, so the frame does not shrink while
        // the spinner is shown.
        gridView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        gridView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, v, position, id);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onItemSelected(int position) {
        overlayGallery.setVisibility(View.VISIBLE);
        overlayGallery.setSelection(position);
    }

    public void refreshAdapter() {
        // Does nothing before the first showGrid, because no adapter exists yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setRatingValue(float value) {
        // Also called from the constructor to set the initial value, so it depends on ratingBar
        // already existing.
        ratingBar.setRating(value);
    }
}
