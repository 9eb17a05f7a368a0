package com.velsanor.talk.ui.friendscircle.entity;

import java.io.Serializable;

/**
 * A picture chosen for a new moment: its local path, and once uploaded its address and size. An
 * entity with no path is the "add picture" slot of the grid.
 */
public class PhotoEntity implements Serializable {

    private static final long serialVersionUID = 4519218460981733295L;

    /**
     * Null or empty marks the add slot. The adapter and the drag callback both test it with
     * TextUtils.isEmpty.
     */
    private String path;
    /**
     * Null until the picture is uploaded.
     */
    private String url;
    /**
     * 0 until the size is known.
     */
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
