/*
 * Turns numbered ids into strings and images. Images are read from the app's assets by id and
 * wrapped as drawables against the context's resources.
 */
package com.ralvovex.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Numbered strings and images of the library. Images are the PNG files named by their number in
 * the app's assets.
 */
public class AssetResources {

    /**
     * The numbered strings are not shipped in readable form, so each one shows as a marker of its
     * id, e.g. "#81".
     */
    public static String loadString(Context context, int id) {
        return "#" + id;
    }

    /**
     * Decodes asset image id; null when it is missing or does not decode.
     */
    public static Bitmap getBitmap(Context context, int id) {
        InputStream in = null;
        try {
            in = context.getAssets().open(id + ".png");
            // decodeStream gives null for data it cannot decode, and that null is returned as it
            // is.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset is logged and gives null.
            return null;
        } finally {
            // The stream is closed on every path; a failure to close is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        // A missing image still gives a drawable, one that wraps a null bitmap.
        return toDrawable(context, getBitmap(context, id));
    }

    public static Drawable getBackgroundDrawable(Context context, int id) {
        // Same result as getDrawable.
        return getDrawable(context, id);
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
