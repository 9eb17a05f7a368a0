// Stand-in for the Sealh web-news SDK news page view (cn.sealh.wapsdk.WapView): requestData shows a plain placeholder page titled after the
// slot and counts as the reward task done, or reports a load error when no slot id is given.
package cn.sealh.wapsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;

public class WapView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String userId;
    private final String slotId;
    private final WapRewardListener rewardListener;
    private final WapStatusListener statusListener;

    public WapView(Context context, String userId, String slotId, WapRewardListener rewardListener, WapStatusListener statusListener) {
        super(context);
        this.userId = userId;
        this.slotId = slotId;
        this.rewardListener = rewardListener;
        this.statusListener = statusListener;
    }

    public void requestData() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId)) {
                    if (statusListener != null) {
                        statusListener.loadDataError();
                    }
                    if (rewardListener != null) {
                        rewardListener.onError(1001, "no slot id");
                    }
                    return;
                }
                removeAllViews();
                TextView page = new TextView(getContext());
                page.setText("News " + slotId);
                page.setGravity(Gravity.CENTER);
                page.setTextColor(Color.BLACK);
                page.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (statusListener != null) {
                    statusListener.onTitleChanged("News " + slotId);
                }
                if (rewardListener != null) {
                    rewardListener.onSuccess();
                }
            }
        });
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
