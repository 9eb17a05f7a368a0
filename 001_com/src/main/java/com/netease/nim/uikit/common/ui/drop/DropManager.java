package com.netease.nim.uikit.common.ui.drop;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * What the unread bubbles share: the paint of their circle.
 */
public class DropManager {

    private static DropManager instance;

    private Paint circlePaint;

    /**
     * Synchronized, so concurrent first calls make only one instance.
     */
    public static synchronized DropManager getInstance() {
        if (instance == null) {
            instance = new DropManager();
        }
        return instance;
    }

    /** The red of an unread bubble. */
    public Paint getCirclePaint() {
        // Made on first use. After destroy the next call makes a new paint, and DropFake picks it
        // up because it fetches the paint on every draw.
        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(Color.parseColor("#F15A4A"));
        }
        return circlePaint;
    }

    /** Forgets the shared paint (at logout). */
    public void destroy() {
        circlePaint = null;
    }
}
