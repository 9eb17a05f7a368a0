/*
 * Shows a reward ad from a short-lived activity. launch passes only the ad id in the intent.
 * onCreate looks the ad up through AdManager, sets a progress layout and starts showAd at retry 0.
 * showAd polls isLoaded every 500 ms through TaskScheduler and calls show once the ad is ready, or
 * onShowFailed after too many tries; either way the activity then finishes itself.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.fenneLin.R;
import com.fenneLin.ad.Ad;
import com.fenneLin.ad.AdInfo;
import com.fenneLin.ad.AdManager;
import com.fenneLin.ad.RewardAd;
import com.fenneLin.utils.LogUtil;
import com.fenneLin.utils.ResourceUtil;
import com.fenneLin.utils.StringUtil;
import com.fenneLin.utils.TaskScheduler;

public class RewardAdProxyActivity2 extends Activity
{
    private RewardAd rewardAd;
    private void showAd(final int retry) {
        LogUtil.log("RewardAdProxyActivity2", ">>>>>>>>>>>>>>>>>>>>>>>>>>>, showAd retry="+retry);
        // Retries start at 0, so isLoaded is checked at most 11 times (0 to 10). The call with
        // retry 11 fails, about 5.5 s after the first check.
        if (retry>10) {
            rewardAd.onShowFailed();
        } else {
            // 广告未就绪时延迟重试
            if (!rewardAd.isLoaded()) {
                TaskScheduler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd(retry+1);
                    }
                }, 500L);
                // Returning here skips finish, so the activity stays open while the delayed check
                // is pending.
                return;
            }
            rewardAd.show(this);
        }
        finish();
    }

    public static void launch(Activity activity, AdInfo adInfo) {
        Intent intent = new Intent(activity, RewardAdProxyActivity2.class);
        intent.putExtra("adId", adInfo.getAdId());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A restored instance finishes instead of showing the ad a second time.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        String adId = getIntent().getStringExtra("adId");
        if (StringUtil.isEmpty(adId)) {
            finish();
            return;
        }
        Ad ad = AdManager.getAd(adId);
        if (ad == null || !(ad instanceof RewardAd)) {
            finish();
            return;
        }

        rewardAd = (RewardAd) ad;
        setContentView(ResourceUtil.getIdentifier(R.layout.ym_reward_ad_proxy_layout, "ym_reward_ad_proxy_layout", "layout"));
        ProgressBar progressBar = (ProgressBar)findViewById(ResourceUtil.getIdentifier(R.id.ym_reward_ad_proxy_progress,"ym_reward_ad_proxy_progress","id"));
        showAd(0);
    }
}
