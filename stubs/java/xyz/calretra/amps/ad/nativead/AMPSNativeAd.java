// Stand-in for the AMPS ad mediation SDK native ad loader (xyz.calretra.amps.ad.nativead.AMPSNativeAd): a load answers adCount express ads
// for a non-empty slot id and error "40001" (no ad) for an empty one.
package xyz.calretra.amps.ad.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSNativeAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final AMPSRequestParameters parameters;
    private final AMPSNativeLoadEventListener listener;

    public AMPSNativeAd(Activity activity, AMPSRequestParameters parameters, AMPSNativeLoadEventListener listener) {
        this.activity = activity;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(parameters.getSpaceId())) {
                    listener.onAmpsAdFailed(new AMPSError("40001", "no ad for an empty space id"));
                    return;
                }
                List<AMPSNativeAdExpressInfo> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, parameters.getAdCount()); i++) {
                    ads.add(new AMPSNativeAdExpressInfo(activity, parameters.getSpaceId(), parameters.getHeight()));
                }
                listener.onAmpsAdLoad(ads);
            }
        });
    }
}
