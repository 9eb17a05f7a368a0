/*
 * Loads portrait video feed ads through BaiduNativeManager and shows them as draw ads. startBid
 * and loadNetworkAd both end in initSDK, which initialises the SDK and sends the request.
 * mFeedAdListener stores the returned responses, reads the first one's ECPM level as the price,
 * and reports either a bid result or a load. getDrawListInfo wraps each stored response in a
 * BDDrawAd, and renderView builds the view for one response, registering its clicks and exposure
 * and starting playback. SDK callbacks go to the base class and to the optional express and video
 * listeners, while win and loss notices go to the first stored response.
 */
package xyz.calretra.amps.adapter.bd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.calretra.amps.ad.draw.adapter.AMPSDrawAdAdapter;
import xyz.calretra.amps.ad.draw.adapter.AMPSDrawAdAdapterListener;
import xyz.calretra.amps.ad.draw.adapter.AMPSDrawAdExpressListener;
import xyz.calretra.amps.ad.draw.adapter.AMPSDrawAdVideoListener;
import xyz.calretra.amps.ad.draw.inter.AMPSDrawAdExpressInfo;
import xyz.calretra.amps.adapter.bd.data.BDConstant;
import xyz.calretra.amps.adapter.bd.data.BDDrawAd;
import xyz.calretra.amps.adapter.bd.util.Base64Util;
import xyz.calretra.amps.base.AMPSBidResult;
import xyz.calretra.amps.common.AMPSErrorCode;
import xyz.calretra.amps.inner.AMPSAdBiddingListener;
import xyz.calretra.amps.model.AMPSAdapterModel;
import xyz.calretra.amps.tool.AMPSLogUtil;

public class BDDrawAdapter extends AMPSDrawAdAdapter {

    /**
     * Replaced on each request; isValid only tests that it is set.
     */
    private BaiduNativeManager mBaiduNativeManager;
    /**
     * Holds the responses of the last non-empty load. The first entry supplies the bid price and
     * receives the win or loss notice.
     */
    private List<NativeResponse> mNativeResponseList;

    /**
     * Both listeners are optional and set through their setters, and every use checks them for
     * null.
     */
    private AMPSDrawAdExpressListener mAMPSDrawAdExpressListener;
    private AMPSDrawAdVideoListener mAMPSDrawAdVideoListener;

    /**
     * Initialisation runs before every request, whether the request comes from startBid or
     * loadNetworkAd.
     */
    private void initSDK(){
        //初始化
        BDInitMediation.getInstance().initSDK(mInitAdapterConfig, null);

        loadDrawAd();
    }

    private void loadDrawAd(){
        AMPSLogUtil.d("amps_log_tag", "BDSDK start loadNativeAd spaceId:" + mSpaceId);

        // Only the height is clamped, so a negative value such as -1 becomes 0, while the width is
        // passed on unchanged.
        if (expressViewHeightDp <= 0){
            expressViewHeightDp = 0;
        }

        int width = expressViewWidthDp;
        int height = expressViewHeightDp;
        //获取广告位
        mBaiduNativeManager = new BaiduNativeManager(mContext, mSpaceId);
        // 构造广告请求参数
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setHeight(height) //单位dp
                .setWidth(width) //单位dp
                .build();

        //load小视频信息流
        mBaiduNativeManager.loadPortraitVideoAd(requestParameters, mFeedAdListener);



    }

    @Override
    public void destroy() {
        // super.destroy runs first; then the manager is dropped and the stored responses are
        // cleared, and any exception is printed rather than thrown.
        try {
            super.destroy();

            if (mBaiduNativeManager != null) {
                mBaiduNativeManager = null;
            }
            if (mNativeResponseList != null) {
                mNativeResponseList.clear();
                mNativeResponseList = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<AMPSDrawAdExpressInfo> getDrawListInfo() {
        // Builds a new list and a new BDDrawAd per stored response on every call, so nothing is
        // cached. With no responses it returns an empty list, not null.
        List<AMPSDrawAdExpressInfo> adExpressListInfo = new ArrayList<>();
        if (mNativeResponseList == null || mNativeResponseList.size() <= 0){
            return adExpressListInfo;
        }
        for (NativeResponse mTTDrawFeedAd : mNativeResponseList){
            BDDrawAd mAMPSDrawAdExpressInfo = new BDDrawAd(mTTDrawFeedAd, BDDrawAdapter.this, mContext);
            adExpressListInfo.add(mAMPSDrawAdExpressInfo);
        }

        return adExpressListInfo;
    }

    @Override
    public boolean isValid() {
        // True from the first request until destroy, whether or not an ad was returned.
        return mBaiduNativeManager != null;
    }

    @Override
    public void loadNetworkAd(Context context, AMPSAdapterModel adapterModel, AMPSDrawAdAdapterListener mAMPSBaseAdAdapterListener) {
        super.loadNetworkAd(context, adapterModel, mAMPSBaseAdAdapterListener);

        // Responses already fetched during bidding are reused and reported without a second
        // request. For example, startBid stores one response, and a later loadNetworkAd goes
        // straight to onAdLoad. With no stored responses, or outside bidding, a new request is
        // sent.
        if (isBidding && (mNativeResponseList != null && mNativeResponseList.size() > 0)){
            onAdLoad();
        }else {
            initSDK();
        }
    }

    /**
     * 小视频信息流监听器
     */
    private BaiduNativeManager.FeedAdListener mFeedAdListener = new BaiduNativeManager.FeedAdListener() {

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // 广告请求成功
            AMPSLogUtil.d("amps_log_tag", "BDSDK onNativeExpressAdLoad");
            // An empty result is treated as a failure with the ad-is-null error code rather than
            // stored as an empty list.
            if (list == null || list.size() == 0){
                onAdFailed(AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_AD_IS_NULL.getErrorCode(), AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_AD_IS_NULL.getErrorMsg());
                return;
            }
            mNativeResponseList = list;

            // The price stays 0 when the first response is null or its ECPM level is not a number,
            // because Integer.parseInt throws on null or on text such as "abc" and the catch keeps
            // 0. A level of "150" gives 150.
            int ecpm = 0;
            try {
                NativeResponse mNativeResponse = list.get(0);
                if (mNativeResponse != null){
                    ecpm = Integer.parseInt(mNativeResponse.getECPMLevel());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The same load result serves both flows: a bid reports the price, and a plain load
            // reports success.
            if (isBidding){
                onC2SBiddingSuccess(ecpm);
            }else {
                onAdLoad();
            }
        }

        @Override
        public void onLpClosed() {
            // 点击跳转的落地页被关闭时
            AMPSLogUtil.d("amps_log_tag", "BDSDK onLpClosed");
        }

        @Override
        public void onNativeFail(int errorCode, String message, NativeResponse nativeResponse) {
            // 广告请求失败
            AMPSLogUtil.d("amps_log_tag", "BDSDK onNativeFail code:" + errorCode + ", message:" + message);
            // The SDK's integer code is passed on as a string.
            onAdFailed(errorCode + "", message);
        }

        @Override
        public void onNoAd(int errorCode, String message, NativeResponse nativeResponse) {
            // 广告请求失败
            AMPSLogUtil.d("amps_log_tag", "BDSDK onNoAd code:" + errorCode + ", message:" + message);
            onAdFailed(errorCode+"", message);
        }

        @Override
        public void onVideoDownloadFailed() {
            // 视频下载失败
            AMPSLogUtil.d("amps_log_tag", "BDSDK onVideoDownloadFailed");

            if (mAMPSDrawAdVideoListener != null){
                // Download failures use -1 for both values, while playback errors in renderView
                // use -2, so listeners can tell the two apart.
                mAMPSDrawAdVideoListener.onVideoError(-1, -1);
            }
        }

        @Override
        public void onVideoDownloadSuccess() {
            AMPSLogUtil.d("amps_log_tag", "BDSDK onVideoDownloadSuccess");

            if (mAMPSDrawAdVideoListener != null){
                // A successful video download is reported to the video listener as a video load.
                mAMPSDrawAdVideoListener.onVideoLoad();
            }
        }

    };


    /**
     * Builds a full-size FrameLayout holding the portrait video view, the ad logo at the bottom
     * left and, when present, the title and description above it. Returns null if any step throws.
     */
    public View renderView(NativeResponse mTTDrawFeedAd) {
        try {
            FrameLayout container = new FrameLayout(mContext);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            FeedPortraitVideoView feedPortraitVideoView = new FeedPortraitVideoView(mContext);
            feedPortraitVideoView.setUseDownloadFrame(true);
            feedPortraitVideoView.setShowProgress(true); //是否显示进度条：默认显示
            // Muted at first; the posted task below resets mute from isVolumeOn once playback
            // starts.
            feedPortraitVideoView.setVideoMute(true); //开启静音（默认静音）
            //自定义进度条颜色
            feedPortraitVideoView.setProgressBackgroundColor(Color.BLACK);
            feedPortraitVideoView.setProgressBarColor(Color.WHITE);
            feedPortraitVideoView.setProgressHeightInDp(1);

            feedPortraitVideoView.setFeedPortraitListener(new IFeedPortraitListener() {
                @Override
                public void playCompletion() {
                    AMPSLogUtil.d("amps_log_tag", "BDSDK playCompletion");

                    if (mAMPSDrawAdVideoListener != null){
                        mAMPSDrawAdVideoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void pauseBtnClick() {
                    AMPSLogUtil.d("amps_log_tag", "BDSDK pauseBtnClick");
                }

                @Override
                public void playPause() {
                    // SDK pause and resume map to the video listener's paused and continue-play
                    // callbacks, while a press on the pause button itself is only logged.
                    if (mAMPSDrawAdVideoListener != null){
                        mAMPSDrawAdVideoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void playResume() {
                    if (mAMPSDrawAdVideoListener != null){
                        mAMPSDrawAdVideoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void playError() {
                    AMPSLogUtil.d("amps_log_tag", "BDSDK playError");

                    if (mAMPSDrawAdVideoListener != null){
                        mAMPSDrawAdVideoListener.onVideoError(-2, -2);
                    }
                }

                @Override
                public void playRenderingStart() {
                    AMPSLogUtil.d("amps_log_tag", "BDSDK playRenderingStart");
                    if (mAMPSDrawAdVideoListener != null){
                        mAMPSDrawAdVideoListener.onVideoAdStartPlay();
                    }
                }
            });

            // Only the video view is clickable, and no creative views are registered.
            ArrayList<View> clickViews = new ArrayList<>();
            ArrayList<View> creativeViews = new ArrayList<>();
            //点击区域为视频播放控件
            clickViews.add(feedPortraitVideoView);

            //注册交互
            mTTDrawFeedAd.registerViewForInteraction(feedPortraitVideoView, clickViews,creativeViews,
                    new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onADExposed() {
                            AMPSLogUtil.d("amps_log_tag", "BDSDK onADExposed");

                            // The base class hears about the exposure before the express listener
                            // does.
                            onAdShow();
                            if (mAMPSDrawAdExpressListener!=null){
                                mAMPSDrawAdExpressListener.onAdShow();
                            }
                        }

                        @Override
                        public void onADExposureFailed(int errorCode) {
                            AMPSLogUtil.d("amps_log_tag", "BDSDK onADExposureFailed");
                        }

                        @Override
                        public void onADStatusChanged() {

                            AMPSLogUtil.d("amps_log_tag", "BDSDK onADStatusChanged");
                        }

                        @Override
                        public void onAdUnionClick() {
                            AMPSLogUtil.d("amps_log_tag", "BDSDK onAdUnionClick");
                        }

                        @Override
                        public void onAdClick() {

                            AMPSLogUtil.d("amps_log_tag", "BDSDK onAdClick");
                            // Clicks follow the same order as exposure: the base class first, then
                            // the express listener.
                            onAdClicked();
                            if (mAMPSDrawAdExpressListener!=null){
                                mAMPSDrawAdExpressListener.onAdClicked();
                            }
                        }
                    });

            // Data binding and playback are posted to the view's message queue, so they run later
            // rather than inside this method. The cast to XAdNativeResponse throws if the response
            // is another type, and the catch then leaves the view without data.
            feedPortraitVideoView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (feedPortraitVideoView != null && mTTDrawFeedAd != null) {
                            feedPortraitVideoView.setAdData((XAdNativeResponse) mTTDrawFeedAd);
                            feedPortraitVideoView.play();

                            feedPortraitVideoView.setVideoMute(!isVolumeOn);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // The video fills the container and is added first, so the logo and text added after
            // it are drawn on top.
            container.addView(feedPortraitVideoView, videoViewLayoutParams);

            ImageView imageView = new ImageView(mContext);
            // The logo bitmap is decoded by Base64Util from a constant string rather than loaded
            // from resources.
            Bitmap bitmap = Base64Util.base64ToBitmap(BDConstant.bd_icon_ad_logo);
            imageView.setImageBitmap(bitmap);
            // Sizes and margins here are raw pixels, since LayoutParams do not convert from dp.
            FrameLayout.LayoutParams layoutParamsBtn = new FrameLayout.LayoutParams(132, 56, Gravity.BOTTOM | Gravity.LEFT);
            layoutParamsBtn.setMargins(40, 0, 0, 40);
            container.addView(imageView, layoutParamsBtn);

            //广告标题
            String title = mTTDrawFeedAd.getTitle();
            //广告描述
            String description = mTTDrawFeedAd.getDesc();

            // The text block is added only when both title and description are non-empty. The
            // title uses 10sp and the description 9sp, both white, and the 120-pixel bottom margin
            // places the block above the 56-pixel-high logo.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
                LinearLayout contentLl = new LinearLayout(mContext);
                contentLl.setOrientation(LinearLayout.VERTICAL);

                if (!TextUtils.isEmpty(title)) {
                    TextView tv = new TextView(mContext);
                    tv.setText(title);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    contentLl.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                if (!TextUtils.isEmpty(description)) {
                    TextView tv = new TextView(mContext);
                    tv.setText(description);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    contentLl.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                FrameLayout.LayoutParams contentLlLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
                contentLlLayoutParams.setMargins(40, 0, 0, 120);
                container.addView(contentLl, contentLlLayoutParams);
            }
            return container;

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void sendLossNotice(AMPSBidResult mAMPSBidResult) {
        // Returns quietly when nothing was loaded or no result is given. Only the first response
        // is told of the loss, with the price details from BDInitMediation.getWinInfo, and the
        // SDK's reply is ignored.
        try {
            if (mNativeResponseList == null){
                return;
            }
            if (mAMPSBidResult == null){
                return;
            }

            NativeResponse mNativeResponse = null;
            if ((mNativeResponseList != null && mNativeResponseList.size() > 0)){
                mNativeResponse = mNativeResponseList.get(0);
            }

            if (mNativeResponse == null){
                return;
            }
            BiddingListener biddingListener = new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String errorMsg, HashMap<String, Object> counterNurlInfo) {
                }
            };

            mNativeResponse.biddingFail(BDInitMediation.getInstance().getWinInfo(mAMPSBidResult), biddingListener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void sendWinNotice(AMPSBidResult mAMPSBidResult) {
        // Mirrors sendLossNotice but calls biddingSuccess on the first response with
        // BDInitMediation.getSecondInfo.
        try {
            if (mNativeResponseList == null){
                return;
            }

            if (mAMPSBidResult == null){
                return;
            }

            NativeResponse mNativeResponse = null;
            if ((mNativeResponseList != null && mNativeResponseList.size() > 0)){
                mNativeResponse = mNativeResponseList.get(0);
            }

            if (mNativeResponse == null){
                return;
            }

            BiddingListener biddingListener = new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String errorMsg, HashMap<String, Object> counterNurlInfo) {
                }
            };

            mNativeResponse.biddingSuccess(BDInitMediation.getInstance().getSecondInfo(mAMPSBidResult), biddingListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setAMPSDrawAdExpressListener(AMPSDrawAdExpressListener mAMPSDrawAdExpressListener) {
        this.mAMPSDrawAdExpressListener = mAMPSDrawAdExpressListener;
    }

    public void setAMPSDrawAdVideoListener(AMPSDrawAdVideoListener mAMPSDrawAdVideoListener) {
        this.mAMPSDrawAdVideoListener = mAMPSDrawAdVideoListener;
    }

    @Override
    public void startBid(Context context, AMPSAdapterModel adapterModel, AMPSAdBiddingListener mAMPSAdBiddingListener) {
        // After the base call the request is sent, and onNativeLoad answers with
        // onC2SBiddingSuccess when isBidding is set.
        super.startBid(context, adapterModel, mAMPSAdBiddingListener);
        initSDK();
    }
}
