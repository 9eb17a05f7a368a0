package com.netease.nim.uikit.model;

/**
 * A cell of the chat picture grid: a date header (type 1) or a picture (type 2) with its date.
 */
public class MultipleItem {
    private final int itemType;
    private final String uri;
    private final String time;

    public MultipleItem(int itemType, String uri, String time) {
        this.itemType = itemType;
        this.uri = uri;
        this.time = time;
    }

    public int getItemType() {
        return itemType;
    }

    public String getUri() {
        return uri;
    }

    public String getTime() {
        return time;
    }
}
