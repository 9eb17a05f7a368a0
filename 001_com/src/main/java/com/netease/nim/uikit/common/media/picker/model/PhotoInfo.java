package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * A picked picture: where its file is.
 */
public class PhotoInfo implements Serializable {
    /**
     * Serializable so that a list of these can be carried as an intent extra.
     */
    private String absolutePath;
    /**
     * Length of the file in bytes when it was picked.
     */
    private long size;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
