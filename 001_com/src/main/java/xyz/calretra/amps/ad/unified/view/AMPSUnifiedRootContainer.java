/*
 * A FrameLayout that can push all of its current children one level down into a container supplied
 * by a channel SDK, then host that container at full size. When there are no children,
 * insertChannelSpecifiedContainer does nothing and the container is not added.
 */
package xyz.calretra.amps.ad.unified.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AMPSUnifiedRootContainer extends FrameLayout {
    public AMPSUnifiedRootContainer(Context context) {
        super(context);
    }

    public AMPSUnifiedRootContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMPSUnifiedRootContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMPSUnifiedRootContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void insertChannelSpecifiedContainer(ViewGroup container) {
        if (getChildCount() > 0) {
            // 将当前层级下的所有组件塞进新的容器中
            while (getChildCount() > 0) {
                // Index 0 is taken each time because removing it shifts the rest down, so the
                // children keep their order.
                View childView = getChildAt(0);
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                // Removed first, since a view that already has a parent cannot be added to another
                // one.
                removeView(childView);
                container.addView(childView, params);
            }

            // 将含有广告sdk预期层级的容器添加到组件上
            addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

}
