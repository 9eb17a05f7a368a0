/*
 * A plain holder with no logic; unset fields keep Java's defaults, so pageType 0 means the main
 * feed.
 */
package com.zj.zjsdkplug.internal.adconfig;

/**
 * What a content (short video) load asks for: the id of the app's view the page goes into, the
 * fragment manager to use (cached; the activity's own when null), and the page type (0 = the
 * main feed, else the second feed).
 */
public class ContentAdParams {
    public int containerId;
    public Object cached;
    public int pageType;
}
