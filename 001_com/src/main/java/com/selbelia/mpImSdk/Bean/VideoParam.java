package com.selbelia.mpImSdk.Bean;

/**
 * Size and length of a video to send; duration in milliseconds.
 */
public class VideoParam {
    /**
     * Width and height are 0 until set. Nothing here checks them.
     */
    private int width;
    private int height;
    /**
     * Milliseconds in an int: at most 2147483647 ms, about 24.8 days.
     */
    private int duration;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
