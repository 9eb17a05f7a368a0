// Stand-in for the Baidu mobile ads SDK native ad record (com.baidu.mobads.sdk.api.XAdNativeResponse): an image ad that names its placement;
// registering views counts as an exposure and a tap on a registered view as a click.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private final Context context;
    private final String placeId;
    private final int index;
    private final boolean video;

    XAdNativeResponse(Context context, String placeId, int index, boolean video) {
        this.context = context;
        this.placeId = placeId;
        this.index = index;
        this.video = video;
    }

    @Override
    public String getTitle() {
        return "Baidu ad " + (index + 1);
    }

    @Override
    public String getDesc() {
        return "placement " + placeId;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    @Override
    public MaterialType getMaterialType() {
        return video ? MaterialType.VIDEO : MaterialType.NORMAL;
    }

    @Override
    public int getMainPicWidth() {
        return 0;
    }

    @Override
    public int getMainPicHeight() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public String getActButtonString() {
        return "View";
    }

    @Override
    public int getDownloadStatus() {
        return -1;
    }

    /** "0": no bid price. */
    @Override
    public String getECPMLevel() {
        return "0";
    }

    @Override
    public String getBrandName() {
        return "Baidu";
    }

    @Override
    public String getPublisher() {
        return "";
    }

    @Override
    public String getBaiduLogoUrl() {
        return "";
    }

    @Override
    public String getAppPackage() {
        return "";
    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public long getAppSize() {
        return 0;
    }

    @Override
    public String getAppPermissionLink() {
        return "";
    }

    @Override
    public String getAppPrivacyLink() {
        return "";
    }

    @Override
    public String getAppFunctionLink() {
        return "";
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        };
        for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
            if (views != null) {
                for (View v : views) {
                    v.setOnClickListener(click);
                }
            }
        }
        if (listener != null) {
            listener.onADExposed();
        }
    }

    @Override
    public View renderShakeView(int width, int height, AdDislikeListener listener) {
        return label("shake", width, height);
    }

    @Override
    public View renderSlideView(int width, int height, int direction, AdDislikeListener listener) {
        return label("slide", width, height);
    }

    /** A plain placeholder naming the interaction the real SDK draws there. */
    private View label(String what, int width, int height) {
        TextView view = new TextView(context);
        view.setText(what);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x31, 0x5E, 0xC9));
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
        return view;
    }

    @Override
    public void biddingSuccess(String secondInfo, BiddingListener listener) {
        if (listener != null) {
            listener.onBiddingResult(true, secondInfo, null);
        }
    }

    @Override
    public void biddingFail(String winInfo, BiddingListener listener) {
        if (listener != null) {
            listener.onBiddingResult(false, winInfo, null);
        }
    }
}
