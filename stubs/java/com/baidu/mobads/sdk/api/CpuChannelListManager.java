// Stand-in for the Baidu mobile ads SDK content channel list (com.baidu.mobads.sdk.api.CpuChannelListManager): answers the requested
// sub-channel as the one channel, or an error when no app id or no numeric sub-channel is given.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

public class CpuChannelListManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final CpuChannelListListener listener;

    public interface CpuChannelListListener {
        void onChannelListLoaded(java.util.List<CpuChannelResponse> channels);

        void onChannelListError(String message, int code);
    }

    public CpuChannelListManager(Context context, CpuChannelListListener listener) {
        this.listener = listener;
    }

    public void loadChannelList(final String appsid, final String subChannelId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                int id;
                try {
                    id = Integer.parseInt(subChannelId);
                } catch (NumberFormatException e) {
                    id = -1;
                }
                if (TextUtils.isEmpty(appsid) || id < 0) {
                    listener.onChannelListError("no channel for this request", 1001);
                    return;
                }
                listener.onChannelListLoaded(Collections.singletonList(new CpuChannelResponse(id, "channel " + id)));
            }
        });
    }
}
