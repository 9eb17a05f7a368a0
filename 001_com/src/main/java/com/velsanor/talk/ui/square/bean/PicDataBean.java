package com.velsanor.talk.ui.square.bean;

import java.io.Serializable;

/** A picture of a square post: a local path while it is being posted, then its address, thumbnail and size. */
public class PicDataBean implements Serializable {

    /**
     * The version id is fixed, so serialized instances stay readable after fields change.
     */
    private static final long serialVersionUID = 335662229611604L;

    /**
     * path is set for a local picture that is still being posted. url and thumbnail describe it
     * once it is on the server.
     */
    private String path;
    private String url;
    private String thumbnail;
    /**
     * width and height stay 0 when the answer leaves them out.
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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
