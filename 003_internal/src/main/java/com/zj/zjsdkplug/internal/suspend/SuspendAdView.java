/*
 * Shows a single image ad inside a container supplied by the caller and reports load, show, click
 * and error events to a ZjAdListener. The constructor copies its inputs, requires a non-empty
 * "image" value in the config and then calls loadAd, so the view is built during construction.
 * loadAd replaces the container's children with an inflated layout and loads the image
 * asynchronously. It also wires a click handler that reports exposure, notifies the listener and
 * opens an ad page with the user's details.
 */
package com.zj.zjsdkplug.internal.suspend;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zj.zjsdk.R;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdListener;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.util.ImageLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class SuspendAdView extends BaseFeedAd {

    public static final String ERROR_TAG = "-1201";

    public final String placementId;
    public final Activity activity;
    public final String appId;
    public final ZjUser user;
    public final boolean fullScreen;
    public final ItemConfig adInfo;
    public final String imageUrl;
    public final ViewGroup container;
    public final ZjAdListener adListener;
    public final String extraInfo;

    public SuspendAdView(Activity activity, String placementId, ItemConfig adInfo, ZjUser user, ViewGroup viewGroup, boolean fullScreen, String extraInfo, ZjAdListener zjAdListener) throws Throwable {
        // user.userID is read first, so a null user fails here. Any exception from reading the
        // config also propagates to the caller.
        super(placementId, 11, user.userID);

        this.activity = activity;
        this.placementId = placementId;
        this.adInfo = adInfo;
        this.appId = adInfo.name;
        this.imageUrl = adInfo.config.getString("image");
        this.user = user;
        this.container = viewGroup;
        this.fullScreen = fullScreen;
        this.extraInfo = extraInfo;
        this.adListener = zjAdListener;

        // An empty image URL throws before loadAd runs, so the container is left untouched.
        if (TextUtils.isEmpty(imageUrl)) {
            throw new IllegalArgumentException("img is empty");
        }
        loadAd();
    }

    public void loadAd() throws Throwable {
        // Inflating with attachToRoot false applies the container's layout parameters but leaves
        // the adding to the explicit calls below.
        View view = LayoutInflater.from(activity).inflate(R.layout.zj_suspend, container, false);

        ImageView imageView = view.findViewById(R.id.zj_img_suspend);
        // Clearing first means the container holds only this ad view, and whatever it showed
        // before is discarded.
        container.removeAllViews();
        container.addView(view);
        try {
            ImageLoader.loadImage(activity, imageUrl, imageView,
                    new ImageLoader.ImageLoadListener() {
                        @Override
                        public boolean onLoadFailed2(Exception e, String detail) {
                            // Image failure is reported with code 993006 to both the reporting
                            // call and the listener.
                            reportFailure(adInfo, 993006, detail);
                            ZjAdListener listener = adListener;
                            if (listener != null) {
                                listener.onZjAdError(new ZjAdError(993006, "素材加载失败"));
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady() {
                            // Loaded and shown fire together, and only once the image is ready, so
                            // the listener sees no loaded event earlier.
                            if (adListener != null) {
                                adListener.onZjAdLoaded();
                                adListener.onZjAdShow();
                            }
                            return false;
                        }
                    });
        } catch (Throwable ignored) {
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exposure is reported on click rather than on display, using the same 11 that was
                // passed to the superclass.
                reportExposure(placementId, 11);
                if (adListener != null) {
                    adListener.onZjAdClicked();
                }

                try {
                    // A failure to open the page is logged under ERROR_TAG and sent to the
                    // listener as 993002, with a description prefixed "-1201_".
                    ActivityLauncher.startAdPage(activity, appId, placementId, user.userID, user.userName, user.userAvatar, user.ext, null, fullScreen, extraInfo);
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack(ERROR_TAG, "load page error", t);
                    if (adListener != null) {
                        adListener.onZjAdError(new ZjAdError(993002,
                                ErrorFormatter.describeError(t, ERROR_TAG + "_")));
                    }
                }
            }
        });
    }

}
