// Stand-in for the Octopus ad SDK (com.alratec.group): what its ad managers share. A load answers loaded for a non-empty placement id
// and error 40001 (no ad) for an empty one; bidding prices come from the system property octopus.ecpm (default 100).
package com.alratec.group.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class StandInAdManager {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int NO_AD = 40001;

    protected final Context context;
    protected final String placementId;
    protected boolean loaded;
    protected boolean destroyed;

    protected StandInAdManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Posts onLoaded for a usable placement id, else onFailed(NO_AD). */
    protected void answerLoad(final Runnable onLoaded, final FailCall onFailed) {
        // Answered on a later main-loop pass with no network request, whereas the real SDK fetches
        // the ad from its servers.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (TextUtils.isEmpty(placementId)) {
                    onFailed.run(NO_AD);
                } else {
                    loaded = true;
                    onLoaded.run();
                }
            }
        });
    }

    protected interface FailCall {
        void run(int code);
    }

    /** A plain grey placeholder naming the placement. */
    protected View placeholder() {
        TextView view = new TextView(context);
        view.setText("Octopus ad " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight(120);
        return view;
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public int getEcpm() {
        return Integer.getInteger("octopus.ecpm", 100);
    }

    public void sendWinNotice(int secondPrice) {
    }

    public void sendLossNotice(int winPrice, String lossReason, String adnId) {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
