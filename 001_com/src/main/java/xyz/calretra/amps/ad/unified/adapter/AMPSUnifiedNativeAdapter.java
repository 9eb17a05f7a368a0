/*
 * Base for channel adapters that return unified native ads, where T is the channel SDK's own ad
 * object. A subclass turns each SDK object into an AMPSUnifiedNativeItem in
 * convertEntryFromAdapterResponse, and convertAdapterResponse collects those items into the list
 * that getNativeListInfo returns. startBid and loadNetworkAd both read request values from the
 * model first, then check the context, app id and space id. A failed check is reported with the
 * request-parameter error code, to the bidding listener from startBid or to the load listener from
 * loadNetworkAd.
 */
package xyz.calretra.amps.ad.unified.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.calretra.amps.base.AMPSBaseAdapter;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.common.AMPSErrorCode;
import xyz.calretra.amps.inner.AMPSAdBiddingListener;
import xyz.calretra.amps.model.AMPSAdapterModel;
import xyz.calretra.amps.tool.AMPSLogUtil;

public abstract class AMPSUnifiedNativeAdapter<T> extends AMPSBaseAdapter<AMPSUnifiedNativeAdAdapterListener> {



    /**
     * Null until convertAdapterResponse receives a non-empty list, so getNativeListInfo can return
     * null.
     */
    protected List<AMPSUnifiedNativeItem> mUnifiedNativeItemsList;

    protected final void convertAdapterResponse(List<T> sdkObjects) {
        // Null or empty input leaves the current list as it was. Otherwise a new list replaces it,
        // with one item per SDK object in the same order; for example, three SDK ads give three
        // items.
        if (sdkObjects != null && !sdkObjects.isEmpty()) {
            mUnifiedNativeItemsList = new ArrayList<>();
            for (T t : sdkObjects) {
                mUnifiedNativeItemsList.add(convertEntryFromAdapterResponse(t));
            }
        }
    }

    protected abstract AMPSUnifiedNativeItem convertEntryFromAdapterResponse(T sdkObject);


    public final List<AMPSUnifiedNativeItem> getNativeListInfo() {
        return mUnifiedNativeItemsList;
    }



    @Override
    public void showAd(Activity activity) {

    }

    @Override
    public void showAd(ViewGroup viewGroup) {

    }

    @Override
    public void getRequestParameters(Context context, AMPSAdapterModel adapterModel) {
        super.getRequestParameters(context,adapterModel);
        if (adapterModel != null){
            try {
                // Any exception while reading the model is only logged, and the earlier price and
                // seat id stay in place.
                mAdEcpm = adapterModel.getEcpm();
                mSeatId = adapterModel.getSeatId();
            }catch (Exception e){
                AMPSLogUtil.e("amps_log_tag", "e : " + e);
            }
        }
    }
    @Override
    public void startBid(Context context, AMPSAdapterModel adapterModel, AMPSAdBiddingListener mAMPSAdBiddingListener) {
        // Runs before the check below, which tests mAppId and mSpaceId.
        getRequestParameters(context,adapterModel);
        this.mContext = context;
        this.mAMPSAdBiddingListener = mAMPSAdBiddingListener;
        // Set before validation, so the adapter counts as bidding even when the check fails.
        isBidding = true;

        if (context == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mSpaceId)){
            onC2SBiddingFail(AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_PARAM_ERROR.getErrorCode(),
                    AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_PARAM_ERROR.getErrorMsg());
            return;
        }
    }

    @Override
    public void loadNetworkAd(Context context, AMPSAdapterModel adapterModel, AMPSUnifiedNativeAdAdapterListener mAMPSBaseAdAdapterListener) {
        getRequestParameters(context,adapterModel);

        adCount = adapterModel.getAdCount();

        this.mContext = context;
        this.mAMPSBaseAdAdapterListener = mAMPSBaseAdAdapterListener;

        if (context == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mSpaceId)){
            if (mAMPSBaseAdAdapterListener != null){
                mAMPSBaseAdAdapterListener.onAdFailed(AMPSUnifiedNativeAdapter.this, new AMPSError(AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_PARAM_ERROR.getErrorCode(),
                        AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_PARAM_ERROR.getErrorMsg()));
            }
            return;
        }

        //构建网络请求异常的超时回调
        buildRequestedTimerTask();
    }

    @Override
    public void refreshAMPSAdAdapterListener(AMPSUnifiedNativeAdAdapterListener adapterListener) {
        this.mAMPSBaseAdAdapterListener = adapterListener;
    }
}
