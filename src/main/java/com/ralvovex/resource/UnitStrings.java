/*
 * Unit texts go through AppStrings, so its context must be set first.
 */
package com.ralvovex.resource;

/**
 * Numbered unit texts (75 and 77 are the size units), looked up like AppStrings.
 */
public class UnitStrings {

    public static String getString(int id) {
        return AppStrings.getString(id);
    }
}
