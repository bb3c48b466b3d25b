/*
 * Remembers, for each advertised package, the last state recorded for it after a click.
 */
package com.ralvovex.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvovex.model.ConfigItem;

/**
 * Click history: the state of each clicked item, kept by its linkUrl in SharedPreferences.
 */
public class RecordStore {
    private static final String PREFS_NAME = "history";

    /**
     * Records the item with its state. Returns false when it is already recorded with that state.
     */
    public static boolean canAddHistory(Context context, ConfigItem item) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // contains is needed because getInt falls back to 0: without it, an unrecorded item with
        // state 0 would count as already recorded.
        if (prefs.contains(item.linkUrl) && prefs.getInt(item.linkUrl, 0) == item.state) {
            return false;
        }
        // apply writes to disk in the background, while later reads in this process see the new
        // value at once.
        prefs.edit().putInt(item.linkUrl, item.state).apply();
        return true;
    }
}
