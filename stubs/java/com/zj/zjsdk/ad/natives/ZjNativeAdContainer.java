// Stand-in for the ZJ ad SDK host's native ad container (com.zj.zjsdk.ad.natives.ZjNativeAdContainer): a
// frame whose inner container is the GDT container view when that network's classes are present.
package com.zj.zjsdk.ad.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ZjNativeAdContainer extends FrameLayout {
    private static final String GDT_CONTAINER = "com.qq.e.ads.nativ.widget.NativeAdContainer";

    private ViewGroup container;

    public ZjNativeAdContainer(Context context) {
        super(context);
    }

    public ZjNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that networks bind their ad to: a GDT container laid over this frame when GDT is present
     * (it needs its own container class), else this frame.
     */
    public ViewGroup getContainer() {
        if (container == null) {
            try {
                container = (ViewGroup) Class.forName(GDT_CONTAINER).getConstructor(Context.class).newInstance(getContext());
                while (getChildCount() > 0) {
                    View child = getChildAt(0);
                    removeViewAt(0);
                    container.addView(child);
                }
                addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } catch (ReflectiveOperationException | ClassCastException absent) {
                container = this;
            }
        }
        return container;
    }
}
