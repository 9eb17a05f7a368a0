// Stand-in for the ZJ ad SDK host's ad size (com.zj.zjsdk.ad.ZjSize), in pixels.
package com.zj.zjsdk.ad;

public class ZjSize {
    private final int width;
    private final int height;

    public ZjSize(int width, int height) {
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
