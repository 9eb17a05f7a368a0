package com.zj.zjsdkplug.internal.util;

import android.animation.TimeInterpolator;

public class AnimUtils {

    public static TimeInterpolator interpolator = new DefaultInterpolator();

    /**
     * Linearly interpolates from {@code startValue} to {@code endValue} by {@code fraction}.
     */
    public static int lerp(int startValue, int endValue, float fraction) {
        // Math.round on the scaled difference rounds half up, e.g. lerp(0, 10, 0.25f) gives 0 +
        // round(2.5) = 3; fraction is not clamped.
        return startValue + Math.round((endValue - startValue) * fraction);
    }
}
