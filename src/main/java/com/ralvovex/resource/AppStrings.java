/*
 * Looks up numbered view texts with a context held in a static field.
 */
package com.ralvovex.resource;

import android.content.Context;

/**
 * Numbered texts of the views, looked up through AssetResources.loadString.
 */
public class AppStrings {
    private static Context context;

    /**
     * Must be called before getString; the context stays held until it is replaced.
     */
    public static void setContext(Context context) {
        AppStrings.context = context;
    }

    public static String getString(int id) {
        return AssetResources.loadString(context, id);
    }
}
