package com.ralvovex.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's fetch launcher, which is not rebuilt here: it only logs the count
 * it was given.
 */
public class FetchLauncher {
    private static final String TAG = "FetchLauncher";

    public void launch(Context context, int count) {
        Log.i(TAG, "launch " + count);
    }
}
