/*
 * A time interpolator for animations that oscillates and settles toward 1.
 */
package com.velsanor.talk.ui.payment.api;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private float amplitude;

    public ElasticInterpolator(float amplitude)
    {
        this.amplitude = amplitude;
    }

    public float getInterpolation(float time)
    {
        // At time 0, sin(-π/2) = -1 gives 0. At time 1, 2^-10 scales the sine, so the result is
        // close to 1.
        return (float) (Math.pow(2, -10 * time) * Math.sin((time - amplitude / 4) * (2 * Math.PI) / amplitude) + 1);
    }
}
