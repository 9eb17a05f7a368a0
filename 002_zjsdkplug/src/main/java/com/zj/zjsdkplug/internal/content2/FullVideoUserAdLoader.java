/*
 * Shows a full-video ad as an H5 page for a given user, starting the load directly from the
 * constructor. The listener is wrapped in H5AdAdapter, and every error or load notice goes through
 * that adapter. onAdResponse takes one source by popping the group list and then that group's
 * source list, and opens an H5Page when the source's platform is not blank.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.e.H5AdAdapter;
import com.zj.zjsdkplug.internal.e.H5Page;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.record.AdRecord;

import java.lang.ref.WeakReference;

public class FullVideoUserAdLoader extends AdLoader {

    private final ZjUser user;
    private H5AdAdapter adapter;

    public FullVideoUserAdLoader(final Activity host, String posId, final ZjUser user, final Object adListener) {
        super(posId);
        activityRef = new WeakReference<>(host);
        adType = 11;
        if (user != null) {
            this.user = user;
        } else {
            // With no user given, a user is built from the configured user ID and three empty
            // strings.
            this.user = new ZjUser(AdConfigManager.getInstance().getUserId(), "", "", "");
        }
        request = new AdRecord(posId, adType, this.user.userID);

        try {
            adapter = new H5AdAdapter(adListener);
        } catch (IllegalArgumentException ignored) {
            // Returning here leaves adapter null and skips the load, so no later notice reaches
            // the listener.
            return;
        }

        super.resetState();
        super.load2();
    }

    @Override
    public void onLoadError(int errorCode, String error) {
        if (adapter != null) {
            adapter.notifyError(errorCode, error);
        }
    }

    @Override
    public void onAdResponse(AdSlotConfig response) {
        try {
            // The pops remove these entries from the response; an empty group or source list
            // throws and ends in code 991004 below.
            AdSourceConfig source = response.groups.pop().sources.pop();
            if (StringUtils.isNotBlank(source.platform)) {
                // Custom status 0 is reported, and the adapter is told of the load, before the
                // page is created.
                reportCustomStatus(posId, 0);
                if (adapter != null) {
                    adapter.notifyLoad();
                    // The H5Page instance is not kept by this loader.
                    new H5Page(activityRef.get(), posId, source.platform, user, adapter);
                }
            } else {
                if (adapter != null) {
                    adapter.notifyError(992007, "渠道配置错误");
                }
            }

        } catch (Throwable e) {
            Logger.error(e);
            if (adapter != null) {
                adapter.notifyError(991004, "广告配置异常");
            }
        }
    }
}
