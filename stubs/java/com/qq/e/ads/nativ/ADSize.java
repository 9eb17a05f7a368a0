// Stand-in for the GDT (Tencent) ad SDK express ad size (com.qq.e.ads.nativ.ADSize), in dp; FULL_WIDTH and AUTO_HEIGHT let the ad decide.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
