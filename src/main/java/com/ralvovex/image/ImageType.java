/*
 * Chooses which memory cache, icon or capture, a load reads from and writes into.
 */
package com.ralvovex.image;

public enum ImageType {
    Type_icon,
    Type_capture
}
