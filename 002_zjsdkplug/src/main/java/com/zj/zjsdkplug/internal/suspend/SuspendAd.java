/*
 * Shows a single image ad inside a caller-supplied container and reports its lifecycle to an
 * optional listener. The constructor reads the image address from the source params, rejects an
 * empty one with IllegalArgumentException, and then calls loadAd, so every field must be set
 * before that call. loadAd inflates the layout, replaces the container's children, has Glide load
 * the image, and reports loaded and shown together once it is ready. A click reports to the parent
 * class, notifies the listener and opens a web page with the ad unit and user details.
 */
package com.zj.zjsdkplug.internal.suspend;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zj.bumptech.glide.Glide;
import com.zj.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zj.bumptech.glide.request.RequestListener;
import com.zj.bumptech.glide.request.target.Target;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdListener;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.log.Logger;

public class SuspendAd extends SimpleRewardVideoAd {
    private static final String ERROR_CODE_PREFIX = "-1201";
    private final Activity activity;
    private final String adId;
    private final AdSourceConfig adInfo;
    private final String adUnitId;
    private final String imageUrl;
    private final ViewGroup container;
    private final ZjUser user;
    private final ZjAdListener adListener;

    public SuspendAd(Activity activity, String adId, AdSourceConfig adInfo, ZjUser user, ViewGroup container, ZjAdListener listener) throws Throwable {
        // The type value 11 passed here is the same one sent with reportAdClick on a click.
        super(adId, 11, user.userID);
        this.activity = activity;
        this.adId = adId;
        this.adInfo = adInfo;
        this.adUnitId = adInfo.platform;
        this.imageUrl=adInfo.params.getTextOrEmpty("image");
        this.user = user;
        this.container=container;
        this.adListener = listener;
        if (TextUtils.isEmpty(imageUrl)) {
            throw new IllegalArgumentException("img is empty");
        }
        this.loadAd();
    }

    public void loadAd() throws Throwable {
        View view=LayoutInflater.from(activity).inflate(R.layout.zj_suspend,container,false);
        ImageView imgSuspend=view.findViewById(R.id.zj_img_suspend);
        // Clearing first leaves the container holding only this ad's view; inflating with
        // attachToRoot false means the view is attached only by addView.
        container.removeAllViews();
        container.addView(view);
        try {
            Glide.with(activity).load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Reports code 993006 with the failed model; returning false lets Glide go
                        // on with its own failure handling on the target.
                        reportAdError(adInfo, 993006, model);
                        if (adListener != null) {
                            adListener.onZjAdError(new ZjAdError(993006, "素材加载失败"));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Loaded and shown are sent back to back, and only after the image is
                        // ready; returning false lets Glide still set the image on the ImageView.
                        if (adListener!=null){
                            adListener.onZjAdLoaded();
                            adListener.onZjAdShow();
                        }
                        return false;
                    }
                })
                .dontTransform().into(imgSuspend);
        }catch (Throwable ignore){}
        imgSuspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportAdClick(adId,11);
                if (adListener!=null){
                    adListener.onZjAdClicked();
                }
                try {
                    ActivityLauncher.launchWebActivity(activity, adUnitId, adId, user.userID, user.userName, user.userAvatar, user.ext, null);
                } catch (Throwable e) {
                    Logger.log(ERROR_CODE_PREFIX, "load page error",e);
                    if (adListener != null) {
                        adListener.onZjAdError(new ZjAdError(993002, ERROR_CODE_PREFIX + "_" + e.getClass().getSimpleName()));
                    }
                }
            }
        });
    }
}
