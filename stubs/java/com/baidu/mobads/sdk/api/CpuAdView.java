// Stand-in for the Baidu mobile ads SDK content feed view (com.baidu.mobads.sdk.api.CpuAdView): requestData() shows a plain placeholder for the
// channel and reports a content impression, or a load error when no app id is given.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class CpuAdView extends RelativeLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appsid;
    private final int channelId;
    private final CPUWebAdRequestParam param;
    private final CpuAdViewInternalStatusListener listener;
    private boolean paused;

    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String reason);

        void onAdImpression(String impressionAdNums);

        void onAdClick();

        void onContentImpression(String impressionContentNums);

        void onContentClick();

        void onLpContentStatus(Map<String, Object> info);

        void onExitLp();
    }

    public CpuAdView(Context context, String appsid, int channelId, CPUWebAdRequestParam param, CpuAdViewInternalStatusListener listener) {
        super(context);
        this.appsid = appsid;
        this.channelId = channelId;
        this.param = param;
        this.listener = listener;
    }

    public void requestData() {
        // Shows a local placeholder with no network request, whereas the real view loads the
        // content feed from Baidu's servers.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appsid)) {
                    listener.loadDataError("no app id");
                    return;
                }
                removeAllViews();
                TextView feed = new TextView(getContext());
                feed.setText("Baidu content feed, channel " + channelId);
                feed.setGravity(Gravity.CENTER);
                feed.setTextColor(Color.WHITE);
                feed.setBackgroundColor(Color.rgb(0x31, 0x5E, 0xC9));
                feed.setMinHeight(200);
                feed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContentClick();
                    }
                });
                addView(feed, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                listener.onContentImpression("1");
            }
        });
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        removeAllViews();
    }

    /** Back inside the feed: nothing to go back to, so the key is not used. */
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        return false;
    }
}
