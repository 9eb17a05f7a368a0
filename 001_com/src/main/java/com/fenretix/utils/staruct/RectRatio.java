package com.fenretix.utils.staruct;

/**
 * A rectangle given by its edges as fractions (0..1) of a whole width and height.
 */
public class RectRatio {

    /**
     * Example: in a 1000 x 500 whole, left 0.1 and bottom 0.8 mean x 100 and y 400.
     */
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public RectRatio(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
