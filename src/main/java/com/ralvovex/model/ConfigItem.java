/*
 * Plain data for one advertised app, read and written through public fields.
 */
package com.ralvovex.model;

/**
 * One advertised app, as a banner or a grid cell shows it.
 */
public class ConfigItem {
    /** 2 selects the larger action button. */
    public int scale;
    /** Package name of the advertised app. */
    public String linkUrl;
    /** 2 once its action was clicked. */
    public int state;
    public int repeatCount;
    /** Seconds before the close icon shows. */
    public int minCount;
    /**
     * Shown under the icon in a grid cell.
     */
    public String title;
    /**
     * URL that a grid cell loads its icon from.
     */
    public String iconUrl;
}
