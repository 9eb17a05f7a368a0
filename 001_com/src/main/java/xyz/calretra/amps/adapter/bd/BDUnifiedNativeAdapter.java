/*
 * Adapts Baidu native feed ads to the AMPS unified native interface. Both startBid and
 * loadNetworkAd go through initSDK, which initialises the Baidu mediation, creates a
 * BaiduNativeManager for the space id and requests a feed. BaiduFeedAdListener receives the
 * result, passes the list to the base class for conversion, keeps it, and reports either a bidding
 * price or a plain load. Win and loss notices are sent on the first stored response.
 * BaiduTransformEntry wraps one NativeResponse to expose its fields, to register views for
 * exposure, click and download events, and to render video in an XNativeView.
 */
package xyz.calretra.amps.adapter.bd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;

import java.util.HashMap;
import java.util.List;

import xyz.calretra.amps.ad.unified.AMPSUnifiedNativeAdError;
import xyz.calretra.amps.ad.unified.adapter.AMPSUnifiedNativeAdAdapterListener;
import xyz.calretra.amps.ad.unified.adapter.AMPSUnifiedNativeAdapter;
import xyz.calretra.amps.ad.unified.inter.AMPSAppDetail;
import xyz.calretra.amps.ad.unified.inter.AMPSBaseTransformEntry;
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedOptimizeController;
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedPattern;
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedVideoListener;
import xyz.calretra.amps.ad.unified.inter.AMPSVideoConfig;
import xyz.calretra.amps.ad.unified.view.AMPSUnifiedMediaViewStub;
import xyz.calretra.amps.ad.unified.view.AMPSUnifiedRootContainer;
import xyz.calretra.amps.base.AMPSBidResult;
import xyz.calretra.amps.common.AMPSErrorCode;
import xyz.calretra.amps.inner.AMPSAdBiddingListener;
import xyz.calretra.amps.model.AMPSAdapterModel;
import xyz.calretra.amps.tool.AMPSLogUtil;

/**
 * 百度Adapter
 */
public class BDUnifiedNativeAdapter extends AMPSUnifiedNativeAdapter<NativeResponse> {

    /**
     * Created on every load request and dropped in destroy; while it is non-null the adapter
     * reports itself as valid.
     */
    private BaiduNativeManager mBaiduNativeManager;

    /**
     * List from the last successful load. A repeated load of a bidding instance reuses it, and win
     * and loss notices use only its first element.
     */
    private List<NativeResponse> mExpressResponseList;


    /**
     * Common path for bidding and normal loads: initialise the mediation with the base class
     * config, then request ads at once.
     */
    private void initSDK(){
        BDInitMediation.getInstance().initSDK(mInitAdapterConfig, null);
        loadUnifiedNativeAd();
    }

    private void loadUnifiedNativeAd() {
        AMPSLogUtil.d("amps_log_tag", "BDSDK loadUnifiedNativeAd " + mSpaceId);
        // A new manager is built on each call, so a repeated load replaces the previous one.
        mBaiduNativeManager = new BaiduNativeManager(mContext, mSpaceId);

        // Default request parameters with no extra options.
        RequestParameters requestParameters = new RequestParameters.Builder().build();

        BaiduFeedAdListener listener = new BaiduFeedAdListener();
        mBaiduNativeManager.loadFeedAd(requestParameters, listener);
    }

    @Override
    public AMPSUnifiedNativeItem convertEntryFromAdapterResponse(NativeResponse nativeResponse) {
        // Starts from the configured price. In bidding mode the network's ECPM level replaces it,
        // e.g. "350" gives 350. A value that does not parse, such as an empty string or null,
        // makes parseInt throw, so the configured price stays.
        int adEcpm = mAdEcpm;
        try {
            if (isBidding){
                adEcpm = Integer.parseInt(nativeResponse.getECPMLevel());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Mute is the inverse of isVolumeOn. The adapter itself is passed so the entry can report
        // show and click events back to it.
        return new BaiduTransformEntry(nativeResponse, mContext, adEcpm, new AMPSVideoConfig(!isVolumeOn, autoPlayPolicy), this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the references are dropped; no release call is made on the Baidu manager.
        if (mBaiduNativeManager != null){
            mBaiduNativeManager = null;
        }

        if (mExpressResponseList != null) {
            // Clearing empties the same list object the listener stored before the field is
            // nulled.
            mExpressResponseList.clear();
            mExpressResponseList = null;
        }
    }

    @Override
    public boolean isValid() {
        // True from the start of a load until destroy, whether or not an ad has arrived.
        return mBaiduNativeManager != null;
    }

    @Override
    public void loadNetworkAd(Context context, AMPSAdapterModel adapterModel, AMPSUnifiedNativeAdAdapterListener adapterListener) {
        // The base call runs first, before the stored-list check and any new request.
        super.loadNetworkAd(context, adapterModel, adapterListener);

        // 竞价实例并且已经获取到广告，直接回调
        if (isBidding && mExpressResponseList != null && !mExpressResponseList.isEmpty()){
            onAdLoad();
            return;
        }
        //平台初始化
        initSDK();
    }

    @Override
    public void sendLossNotice(AMPSBidResult bidResult) {
        try {
            // Nothing is sent without a stored list or a bid result.
            if (mExpressResponseList == null || bidResult == null){
                return;
            }
            NativeResponse nativeResponse = null;
            if (mExpressResponseList !=null && mExpressResponseList.size() > 0){
                nativeResponse = mExpressResponseList.get(0);
            }
            if (nativeResponse == null){
                return;
            }
            // The callback for the bidding result does nothing, so its outcome is ignored.
            BiddingListener biddingListener = new BiddingListener() {
                @Override
                public void onBiddingResult(boolean isBidWin, String winInfo, HashMap<String, Object> hashMap) {

                }
            };
            // The loss is reported only on the first response, with win info built from the bid
            // result by the mediation singleton. Any exception is caught so a failed notice cannot
            // break the caller.
            nativeResponse.biddingFail(BDInitMediation.getInstance().getWinInfo(bidResult), biddingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendWinNotice(AMPSBidResult bidResult) {
        try {
            if (mExpressResponseList == null || bidResult == null){
                return;
            }
            NativeResponse nativeResponse = null;
            if (mExpressResponseList !=null && mExpressResponseList.size() > 0){
                nativeResponse = mExpressResponseList.get(0);
            }
            if (nativeResponse == null){
                return;
            }
            BiddingListener biddingListener = new BiddingListener() {
                @Override
                public void onBiddingResult(boolean isBidWin, String winInfo, HashMap<String, Object> hashMap) {

                }
            };
            // The win is reported the same way, passing the info that getSecondInfo builds from
            // the bid result.
            nativeResponse.biddingSuccess(BDInitMediation.getInstance().getSecondInfo(bidResult), biddingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startBid(Context context, AMPSAdapterModel adapterModel, AMPSAdBiddingListener biddingListener) {
        // Runs the same initialisation and request as a normal load; the listener then reports a
        // price instead of a load when isBidding is set.
        super.startBid(context, adapterModel, biddingListener);
        initSDK();
    }

    /**
     * Inner, not static, so callbacks can store the response list and call the adapter's result
     * methods. The private constructor leaves creation to this adapter.
     */
    public class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {
        private BaiduFeedAdListener() {}

        @Override
        public void onNativeFail(int status, String message, NativeResponse nativeResponse) {
            String errorMsg = "onNativeFail: " + status + " error: " + message;
            // The numeric status becomes the string error code; the network message is passed as
            // the error text.
            onAdFailed(status + "", message);
        }

        /**
         * No fill takes the same failure path as a native failure.
         */
        public void onNoAd(int status, String message, NativeResponse nativeResponse) {
            String errorMsg = "onNoAd: " + status + " error: " + message;
            onAdFailed(status + "", message);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            String loadMsg = "onNativeLoad: " + list.size();
            if (list.isEmpty()) {
                // An empty list counts as a failure with the channel's "ad is null" code and
                // message.
                onAdFailed(AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_AD_IS_NULL.getErrorCode(), AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_AD_IS_NULL.getErrorMsg());
            } else {
                // Conversion runs before the list is stored, and both happen before any result is
                // reported.
                convertAdapterResponse(list);
                mExpressResponseList = list;
                // The price defaults to 0. It stays 0 if the first response is null or its ECPM
                // level is not numeric, e.g. "abc".
                int ecpm = 0;
                try {
                    NativeResponse nativeResponse = list.get(0);
                    if (nativeResponse !=null){
                        ecpm = Integer.parseInt(nativeResponse.getECPMLevel());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A bidding load reports only its price here. The load itself is reported later,
                // when loadNetworkAd finds the stored list.
                if (isBidding){
                    onC2SBiddingSuccess(ecpm);
                }else{
                    onAdLoad();
                }
            }
        }

        /**
         * No action is taken for a landing page close or for video download results.
         */
        @Override
        public void onLpClosed() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }
    }

    /**
     * Wraps one NativeResponse. Each getter returns null, 0 or the unknown pattern when no
     * response is held. The private constructor leaves creation to
     * convertEntryFromAdapterResponse.
     */
    public static class BaiduTransformEntry extends AMPSBaseTransformEntry {

        private NativeResponse mSrc;

        private BaiduTransformEntry(NativeResponse src, Context context, int biddingEcpm, AMPSVideoConfig videoConfig, AMPSUnifiedNativeAdapter adapter ) {
            super(context, biddingEcpm, videoConfig, adapter);
            mSrc = src;
        }

        @Override
        public String getAppDescription() {
            if (mSrc == null) {
                return null;
            }
            // The description maps to the app function link, not to the ad text.
            return mSrc.getAppFunctionLink();
        }

        @Override
        public AMPSAppDetail getAppDetail() {
            // The entry serves as its own app detail.
            return this;
        }

        @Override
        public String getAppPackageName() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getAppPackage();
        }

        @Override
        public String getAppIconUrl() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getIconUrl();
        }

        @Override
        public String getAppName() {
            if (mSrc == null) {
                return null;
            }
            // The app name maps to the brand name.
            return mSrc.getBrandName();
        }

        @Override
        public String getAppSize() {
            if (mSrc == null) {
                return null;
            }
            // The size is turned into a string by concatenation, e.g. 2048 becomes "2048".
            return mSrc.getAppSize() + "";
        }

        @Override
        public String getAppVersion() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getAppVersion();
        }

        @Override
        public String getAppDeveloper() {
            if (mSrc == null) {
                return null;
            }
            // The developer maps to the publisher field.
            return mSrc.getPublisher();
        }

        @Override
        public String getAdSourceLogoUrl() {
            if (mSrc == null) {
                return null;
            }
            // The ad source logo is the network's own logo URL.
            return mSrc.getBaiduLogoUrl();
        }

        @Override
        public String getActionButtonText() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getActButtonString();
        }

        @Override
        public String getDesc() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getDesc();
        }

        @Override
        public String getIconUrl() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getIconUrl();
        }

        @Override
        public String getTitle() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getTitle();
        }


        /**
         * NORMAL maps to text and image and VIDEO to video; any other material type, or none, is
         * unknown.
         */
        @Override
        public AMPSUnifiedPattern getAdPattern() {
            if (mSrc == null) {
                return AMPSUnifiedPattern.AD_PATTERN_UNKNOWN;
            }
            NativeResponse.MaterialType materialType = mSrc.getMaterialType();
            if (materialType == NativeResponse.MaterialType.NORMAL) {
                return AMPSUnifiedPattern.AD_PATTERN_TEXT_IMAGE;
            } else if (materialType == NativeResponse.MaterialType.VIDEO) {
                return AMPSUnifiedPattern.AD_PATTERN_VIDEO;
            }
            return AMPSUnifiedPattern.AD_PATTERN_UNKNOWN;
        }

        @Override
        public String getAppPermissionInfo() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getAppPermissionLink();
        }

        @Override
        public String getAppPrivacyPolicy() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getAppPrivacyLink();
        }

        @Override
        public int getImageHeight() {
            if (mSrc == null) {
                // Width and height fall back to 0 when no response is held.
                return 0;
            }
            return mSrc.getMainPicHeight();
        }

        @Override
        public int getImageWidth() {
            if (mSrc == null) {
                return 0;
            }
            return mSrc.getMainPicWidth();
        }

        @Override
        public List<String> getImagesUrl() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getMultiPicUrls();
        }

        @Override
        public String getMainImageUrl() {
            if (mSrc == null) {
                return null;
            }
            return mSrc.getImageUrl();
        }

        @Override
        public AMPSUnifiedOptimizeController getOptimizeController() {
            // The entry serves as its own optimize controller, so the shake and slide views below
            // come from the same response.
            return this;
        }

        @Override
        public View getOptimizeShakeView(int width, int height) {
            if (mSrc == null) {
                return null;
            }
            // Rendering is delegated to the SDK with a null third argument.
            return mSrc.renderShakeView(width, height, null);
        }

        @Override
        public View getOptimizeSlideView(int width, int height, int dire) {
            if (mSrc == null) {
                return null;
            }
            return mSrc.renderSlideView(width, height, dire, null);
        }

        /**
         * Registers the root, click and creative views with the SDK. Exposure and click events go
         * to both the owning adapter and the host's event listener, each only if set.
         */
        @Override
        public void bindAdToRootContainer(final Activity activity, final AMPSUnifiedRootContainer rootContainerView, List<View> clickViews, List<View> creativeViews) {
            if (mSrc == null) {
                return;
            }

            mSrc.registerViewForInteraction(
                    rootContainerView,
                    clickViews,
                    creativeViews,
                    new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onADExposed() {
                            AMPSLogUtil.d("amps_log_tag", "BDSDK loadUnifiedNativeAd exposed ");
                            if (mAdapter != null) {
                                mAdapter.onAdShow();
                            }
                            if (mAdEventListener != null) {
                                mAdEventListener.onADExposed();
                            }
                        }

                        @Override
                        public void onADExposureFailed(int code) {
                            if (mAdapter != null) {
                                // The numeric code fills both the code and the message strings,
                                // e.g. 5 gives "5" and "5".
                                mAdapter.onAdShowFailed(code + "", code + "");
                            }
                            if (mAdEventListener != null) {
                                AMPSLogUtil.d("amps_log_tag", "BDSDK loadUnifiedNativeAd exposure failed " + code);
                                mAdEventListener.onADExposeError(code, "onADExposureFailed");
                            }
                        }

                        @Override
                        public void onADStatusChanged() {
                            // The download status is read from the wrapped response on each
                            // change: 0 to 100 is progress, 101 finished, 102 paused (reported
                            // with -1), 103 installed, 104 failed. Any other value is ignored,
                            // e.g. 45 reports progress 45.
                            if (mDownloadListener != null) {
                                int progress = mSrc.getDownloadStatus();
                                if (progress >= 0 && progress <= 100) {
                                    mDownloadListener.onDownloadProgressUpdate(progress);
                                } else if (progress == 101) {
                                    mDownloadListener.onDownloadFinished();
                                } else if (progress == 102) {
                                    mDownloadListener.onDownloadPaused(-1);
                                } else if (progress == 103) {
                                    mDownloadListener.onInstalled();
                                } else if (progress == 104) {
                                    mDownloadListener.onDownloadFailed();
                                }
                            }
                        }

                        @Override
                        public void onAdClick() {
                            AMPSLogUtil.d("amps_log_tag", "BDSDK loadUnifiedNativeAd click ");
                            if (mAdapter != null) {
                                mAdapter.onAdClicked();
                            }
                            if (mAdEventListener != null) {
                                mAdEventListener.onADClicked();
                            }
                        }

                        @Override
                        public void onAdUnionClick() {
                            // A union click is only logged; no listener is notified.
                            AMPSLogUtil.d("amps_log_tag", "BDSDK loadUnifiedNativeAd union click ");
                        }
                    }
            );
        }

        /**
         * Builds an XNativeView in the activity, wires its video events to the host listener, adds
         * it to the stub, applies mute, attaches the response and renders it.
         */
        @Override
        public void bindAdToMediaView(final Activity activity, final AMPSUnifiedMediaViewStub mediaView, final AMPSUnifiedVideoListener videoListener) {
            if (mSrc == null) {
                return;
            }
            XNativeView nativeView = new XNativeView(activity);
            nativeView.setNativeVideoListener(new INativeVideoListener() {
                @Override
                public void onRenderingStart() {
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onCompletion() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onPause() {
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onResume() {
                    if (videoListener != null) {
                        videoListener.onVideoResume();
                    }
                }

                @Override
                public void onError() {
                    if (videoListener != null) {
                        // Every video error is reported as code -1 with a fixed message, since the
                        // SDK callback gives no details.
                        videoListener.onVideoError(new AMPSUnifiedNativeAdError(-1, "baidu video error"));
                    }
                }
            });

            // The view is added to the stub before the response is set and rendering starts.
            mediaView.addView(nativeView);

            // Mute is applied only when a video config exists; otherwise the view keeps its own
            // default.
            if (mVideoConfig != null) {
                nativeView.setVideoMute(mVideoConfig.isMute());
            }

            nativeView.setNativeItem(mSrc);
            // A click on the video view reaches only the host's event listener, not the adapter.
            nativeView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                @Override
                public void onNativeViewClick(XNativeView view) {
                    if (mAdEventListener != null) {
                        mAdEventListener.onADClicked();
                    }
                }
            });
            // Rendering comes last, after the listener, mute and response are in place.
            nativeView.render();
        }

        @Override
        public boolean isValid() {
            // Valid as long as a response is wrapped.
            return mSrc != null;
        }
    }
}
