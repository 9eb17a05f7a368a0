package com.zj.zjdsp.ad.assist;

/**
 * The size an app wants its ZjDsp ad in, in dp (0 = fit the container).
 */
public class ZjDspSize {
    private final int width;
    private final int height;

    /**
     * Both sides are in dp. 0 on a side lets that side fit the container.
     */
    public ZjDspSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
