/*
 * Draws a rating out of 10 as a row of five star images (full, half and empty), rebuilding the
 * whole row on each setRating call. It starts at the maximum, which shows five full stars.
 */
package com.ralvovex.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvovex.resource.AssetResources;

public class StarRatingView extends LinearLayout {
    /**
     * Input ratings use this scale and are mapped onto five stars.
     */
    private int maxRating = 10;
    private Context context;

    public StarRatingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setRating(maxRating);
    }

    public void setRating(float rating) {
        removeAllViews();
        // Values below 0 or above 10 become 0, which shows five empty stars, rather than being
        // clamped to the nearest bound.
        if (rating < 0 || rating > maxRating) rating = 0;
        // Scale the rating to a five-star range
        rating = rating * 5f / maxRating;
        int starCount = (int) rating;
        float remainder = rating - starCount;
        int halfStars;
        // Remainder rounding: rating 7 gives 3.5, so 3 full, 1 half and 1 empty; 7.6 gives 3.8, so
        // 4 full and 1 empty; 6.4 gives 3.2, so 3 full and 2 empty.
        if (remainder >= 0.75f) {
            starCount++;
            halfStars = 0;
        } else if (remainder >= 0.25f) {
            halfStars = 1;
        } else {
            halfStars = 0;
        }
        // This is never negative: the scaled rating is at most 5, and a half star only occurs when
        // starCount is at most 4.
        int emptyStars = 5 - starCount - halfStars;

        // One drawable instance is shared by all full stars, and likewise by all half stars and by
        // all empty stars.
        Drawable starDrawable = AssetResources.getDrawable(context, 18);
        for (int i = 0; i < starCount; i++) {
            ImageView star = new ImageView(context);
            star.setImageDrawable(starDrawable);
            this.addView(star);
        }

        Drawable halfDrawable = AssetResources.getDrawable(context, 19);
        for (int i = 0; i < halfStars; i++) {
            ImageView star = new ImageView(context);
            star.setImageDrawable(halfDrawable);
            this.addView(star);
        }

        Drawable borderDrawable = AssetResources.getDrawable(context, 17);
        for (int i = 0; i < emptyStars; i++) {
            ImageView star = new ImageView(context);
            star.setImageDrawable(borderDrawable);
            this.addView(star);
        }
    }
}
