/*
 * Runs one mediated ad request for one ad space and delivers a single winning adapter to the
 * caller's listener. The space model is built from the request parameters, and initData turns it
 * into timeouts plus a filter, a dispatcher, an adapter loader and a price comparator. Those
 * collaborators share the ad-source map and the adapter map, both keyed by ad-source space id.
 * start() then passes the filter, arms the timers and loads the first batch. Each adapter reports
 * back through the AMPSBaseAdAdapterListener callbacks, which compare prices, dispatch further
 * sources and end in either callBackAdLoadSuccess or callBackAdLoadFail. The show methods only
 * work after a winner has been chosen.
 */
package xyz.calretra.amps.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.calretra.amps.ad.banner.AMPSBannerLoadEventListener;
import xyz.calretra.amps.ad.draw.AMPSDrawLoadEventListener;
import xyz.calretra.amps.ad.draw.adapter.AMPSDrawAdAdapter;
import xyz.calretra.amps.ad.nativead.AMPSNativeLoadEventListener;
import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdapter;
import xyz.calretra.amps.ad.reward.AMPSRewardVideoLoadEventListener;
import xyz.calretra.amps.ad.unified.AMPSUnifiedNativeLoadEventListener;
import xyz.calretra.amps.ad.unified.adapter.AMPSUnifiedNativeAdapter;
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.calretra.amps.ad.unified.inter.AMPSUnifiedPattern;
import xyz.calretra.amps.base.AMPSBaseAdapter;
import xyz.calretra.amps.base.AMPSBidResult;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.common.AMPSErrorCode;
import xyz.calretra.amps.config.AMPSRequestParameters;
import xyz.calretra.amps.control.bid.CalreTraMediationPriceComparator;
import xyz.calretra.amps.control.bid.inter.ICalreTraMediationPriceComparatorInterface;
import xyz.calretra.amps.control.cache.AMPSCacheController;
import xyz.calretra.amps.control.dispatch.CalreTraMediationDisPatcherFactory;
import xyz.calretra.amps.control.dispatch.inter.IMediationDispatcherInterface;
import xyz.calretra.amps.control.filter.CalreTraMediationFilter;
import xyz.calretra.amps.control.filter.inter.ICalreTraMediationFilterInterface;
import xyz.calretra.amps.control.load.CalreTraMediationAdapterLoader;
import xyz.calretra.amps.init.inter.IAMPSInitCallback;
import xyz.calretra.amps.inner.AMPSBaseAdAdapterListener;
import xyz.calretra.amps.manager.inter.AMPSLoadEventListener;
import xyz.calretra.amps.manager.inter.IAMPSAdGeneralListener;
import xyz.calretra.amps.manager.inter.IAMPSAdLoadedListener;
import xyz.calretra.amps.manager.inter.IAMPSUploadLogListener;
import xyz.calretra.amps.manager.inter.IAmpsAdClickedListener;
import xyz.calretra.amps.manager.inter.IAmpsAdFailedListener;
import xyz.calretra.amps.mediation.ad.splash.CalreTraSplashHybridConverter;
import xyz.calretra.amps.model.AMPSCycleModel;
import xyz.calretra.amps.model.AMPSGlobalModel;
import xyz.calretra.amps.model.cache.AMPSAdSourceCacheInfo;
import xyz.calretra.amps.model.config.response.AdSourceModel;
import xyz.calretra.amps.model.config.response.AuctionStrategyModel;
import xyz.calretra.amps.model.config.response.LoadStrategyModel;
import xyz.calretra.amps.model.config.response.MaterialManagerModel;
import xyz.calretra.amps.model.config.response.SpaceModel;
import xyz.calretra.amps.model.frequency.AMPSFrequencyEventModel;
import xyz.calretra.amps.model.material.AMPSUploadMaterial;
import xyz.calretra.amps.report.AMPSEventReportCode;
import xyz.calretra.amps.report.AMPSReportConstants;
import xyz.calretra.amps.report.AMPSReportLoader;
import xyz.calretra.amps.tool.AMPSLogUtil;
import xyz.calretra.amps.tool.material.MaterialManager;
import xyz.calretra.amps.tool.task.AMPSManagerTask;
import xyz.calretra.amps.tool.task.inter.IBiddingTimeoutTimerCallBack;
import xyz.calretra.amps.tool.task.inter.IDispatchFloorAdSourceTimerCallBack;
import xyz.calretra.amps.tool.task.inter.IRequestTimeoutTimerCallBack;
import xyz.calretra.amps.tool.util.AMPSRandomUtil;
import xyz.calretra.amps.tool.util.AMPSStringUtil;
import xyz.calretra.common.info.DeviceInfo;

/**
 * Abstract base that is generic over the caller's listener type. It registers itself as the
 * listener of every adapter it loads and as the log sink of its collaborators, so all load, show,
 * click and dismiss results flow back through this class.
 */
public abstract class CalreTraMediationBaseOpenApiManager<T extends AMPSLoadEventListener> implements AMPSBaseAdAdapterListener, IAMPSUploadLogListener {
    /**
     * Uses the runtime subclass name, so log lines name the concrete manager rather than this base
     * class.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Starts as the id from the request parameters and is replaced by the space model's id in
     * initData. It keys the floor-cache lookups and cache removals.
     */
    private String mSpaceId; //对外层的spaceid

    private SpaceModel mSpaceModel;//配置中心对应的space model
    private AMPSRequestParameters mAMPSRequestParameters;

    private Context mContext;

    /**
     * Created once per manager and attached to every uploadLog record, to material uploads and to
     * the floor-cache load, so all events of one request share it.
     */
    private String mSessionId;

    /**
     * Only read back through getSpaceCachedOffersTimeout; nothing in this class acts on it.
     */
    private long mSpaceCachedOffersTimeout; // 竞价状态有效时长
    /**
     * The default applies only until initData copies the space model's ad timeout. The value is
     * the delay of the request-timeout timer that ends the whole request.
     */
    private long mAdRequestTimeout = 5 * 1000;//空间请求超时，默认5秒

    /**
     * Holds the bid method from the load strategy, or the space's distribution method when there
     * is no strategy, and is forced to 0 when priority is on. A value of 0 disables the bidding
     * timer. A value of 1 makes onAdLoaded skip channel dispatch.
     */
    private int mAdRequestType = 0;

    /**
     * Passed with the same-price flag to the dispatcher factory to choose the dispatch strategy.
     */
    protected int mIsPriority = 0;//是否优先级请求

    protected int mIsSamePrice = 0;//是否同价

    /**
     * Delay of the bidding timer, after which the dispatcher's biddingTimeOut list is loaded.
     */
    private long mBidAdTimeout = 5 * 1000;//竞价等待时长，默认5秒

    /**
     * Delay of the floor timer that dispatches the floor (fallback) sources, or starts the floor
     * cache when mIsFloorCache is 1.
     */
    private long mFloorDelayTime = 5 * 1000;

    /**
     * Server-side bidding sources. If both this list and the C2S list are null or empty, no
     * bidding timer is started. destroy clears the list.
     */
    private List<AdSourceModel> mS2SAdSourceList = null;

    /**
     * Client-side bidding sources, used with the S2S list by the price comparator and the
     * bidding-timer check.
     */
    private List<AdSourceModel> mC2SAdSourceList = null;

    /**
     * A non-null value means a winner has been chosen. Many entry points return early on it, which
     * makes success a one-shot event.
     */
    private AMPSBaseAdapter mAMPSBaseAdapter; //竞价后的视图对象

    //所有层及广告源对应的适配器
    private Map<String, AMPSBaseAdapter> loadAdResourceAdapters = new HashMap<>();


    /**
     * Set in callBackAdLoadSuccess before the adapter lookup. Its space id and ECPM feed the loss
     * notices and the show paths.
     */
    private AdSourceModel mWinAdSourceModel;

    //所有的广告源数据集合
    private Map<String, AdSourceModel> loadAdResourceDatas = new HashMap<>();

    /**
     * Dispatched by instanceof checks against several listener interfaces. refreshListener can
     * replace it between calls.
     */
    private AMPSLoadEventListener ampsLoadEventListener;

    private int mAdAutoRefreshSwitch = 0;//广告刷新开关 0 关闭 1开启 默认关闭
    /**
     * Together with the next four collaborators, this is built only in initData. All five stay
     * null when the space model could not be built.
     */
    private ICalreTraMediationFilterInterface iCalreTraMediationFilterInterface;
    private IMediationDispatcherInterface iMediationDispatcherInterface;
    private ICalreTraMediationPriceComparatorInterface mCalreTraMediationPriceComparator;
    /**
     * Owns the bidding, request and floor timers. It is set to null after success, so the
     * request-timeout callback and the timer setup methods become no-ops.
     */
    private AMPSManagerTask mAmpsManagerTask = null;
    private CalreTraMediationAdapterLoader calreTraMediationAdapterLoader;

    /**
     * Set once an adapter load is accepted in onAdLoaded. It stops the floor timer from
     * dispatching floor sources.
     */
    private boolean isHasLoadingSuccess = false;
    /**
     * Ensures floor sources are dispatched at most once, either by the floor timer or by the first
     * callBackAdLoadFail. Early failure paths set it so that callBackAdLoadFail goes straight to
     * the final failure.
     */
    private boolean isDispatchFloorAdSource = false;
    /**
     * Once true, callBackAdLoadFail no longer falls back to floor sources and reports the failure
     * directly.
     */
    private boolean isRequestTimeout = false; //空间请求是否超时

    /**
     * Set to 1 when success is delivered, 2 on show and 3 when failure is delivered. Success
     * requires a value below 1, and failure is ignored once the value is 3.
     */
    private int mSpaceAdStatus = 0;
    /**
     * When 1, the floor timer starts a floor-cache load instead of dispatching floor sources, and
     * each failure first tries a cached floor entry. When 0, the first failure dispatches the
     * floor sources.
     */
    private int mIsFloorCache = 0;

    /**
     * Reset in initData, so on the deferred startLoad path the reported total time is measured
     * from SDK init success.
     */
    private long mediationStartTime;

    /**
     * The container last passed to show(ViewGroup) or saveWinAdSourceMaterial(View).
     * MaterialManager uses it when saving material.
     */
    protected View currentViewGroup;

    /**
     * The first dismissal of the winner goes to the general listener. Later dismissals only reach
     * a banner listener's onAmpsAdDismiss.
     */
    private boolean isAdClosed;

    /**
     * First unified native item of a winner whose ad type differs from the space's type, when the
     * space type is not "9". show(ViewGroup) hands it to the hybrid splash converter.
     */
    protected AMPSUnifiedNativeItem item;

    /**
     * Stores the inputs and creates the session id before building the space model. When the model
     * is null, initData is skipped and startLoad waits for SDK init to build it again.
     */
    public CalreTraMediationBaseOpenApiManager(Context context, AMPSRequestParameters ampsRequestParameters, T ampsLoadEventListener) {
        mContext = context;
        mAMPSRequestParameters = ampsRequestParameters;

        if (mAMPSRequestParameters != null) {
            mSpaceId = mAMPSRequestParameters.getSpaceId();
        }

        this.ampsLoadEventListener = ampsLoadEventListener;

        mSessionId = AMPSStringUtil.createRequestId();

        mSpaceModel = AMPSAdSourceDataProvider.getInstance().buildDispatcherModel(ampsRequestParameters);
        if (mSpaceModel == null) {
            return;
        }

        initData();
    }

    /**
     * Forwards the win to the caller. The branches are tested in order, so a listener implementing
     * IAMPSAdLoadedListener never gets the native, unified, reward or draw callbacks.
     */
    private void convertAdLoadedListener(){

        if (ampsLoadEventListener instanceof IAMPSAdLoadedListener){
            // For a mixed-type winner, keeps the first unified item so show(ViewGroup) can render
            // it through the hybrid converter.
            if(!mWinAdSourceModel.getAdType().equals(mSpaceModel.getAdType()) && !mSpaceModel.getAdType().equals("9")){
                item = ((AMPSUnifiedNativeAdapter)mAMPSBaseAdapter).getNativeListInfo().get(0);

            }
            ((IAMPSAdLoadedListener) ampsLoadEventListener).onAmpsAdLoaded();
        }else if (ampsLoadEventListener instanceof AMPSNativeLoadEventListener){
            // A native listener is told only when the winner is a native adapter. For other
            // adapter kinds it gets no load callback.
            if (mAMPSBaseAdapter instanceof AMPSNativeAdapter) {
                ((AMPSNativeLoadEventListener) ampsLoadEventListener).onAmpsAdLoad(((AMPSNativeAdapter) mAMPSBaseAdapter).getNativeListInfo());
            }
        }else if (ampsLoadEventListener instanceof AMPSUnifiedNativeLoadEventListener){
            // A unified listener gets the unified list from unified adapters, or the express list
            // from native adapters.
            if (mAMPSBaseAdapter instanceof AMPSUnifiedNativeAdapter) {
                ((AMPSUnifiedNativeLoadEventListener) ampsLoadEventListener).onAmpsAdLoad(((AMPSUnifiedNativeAdapter) mAMPSBaseAdapter).getNativeListInfo());
            }else if (mAMPSBaseAdapter instanceof AMPSNativeAdapter){
                ((AMPSUnifiedNativeLoadEventListener) ampsLoadEventListener).onAmpsAdLoad(((AMPSNativeAdapter) mAMPSBaseAdapter).getNativeExpressListInfo());
            }
        }else if (ampsLoadEventListener instanceof AMPSRewardVideoLoadEventListener){
            ((AMPSRewardVideoLoadEventListener) ampsLoadEventListener).onAmpsAdLoad();

        }else if (ampsLoadEventListener instanceof AMPSDrawLoadEventListener){
            ((AMPSDrawLoadEventListener) ampsLoadEventListener).onAmpsAdLoad(((AMPSDrawAdAdapter) mAMPSBaseAdapter).getDrawListInfo());
        }

    }

    /**
     * Does nothing in this base class.
     */
    public void preLoad() {
    }

    /**
     * 执行开始广告请求
     */
    public void startLoad() {

        // When the space model was not ready at construction, this registers an SDK init callback
        // and defers. On success it rebuilds the model, then runs initData before start. On init
        // failure, or if the model is still null, it reports a parameter error. Otherwise it
        // starts at once.
        try {
            if (mSpaceModel == null) {
                AMPSSDKManager.getInstance().setInitResultCallBack(new IAMPSInitCallback() {

                    @Override
                    public void failCallback(AMPSError error) {
                        handleSpaceModelInitializationFailure();
                    }

                    @Override
                    public void successCallback() {
                        mSpaceModel = AMPSAdSourceDataProvider.getInstance().buildDispatcherModel(mAMPSRequestParameters);
                        if (mSpaceModel == null) {
                            handleSpaceModelInitializationFailure();
                            return;
                        }

                        initData();
                        start();
                    }
                });

            } else {
                start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a parameter error for a space model that could not be built.
     */
    private void handleSpaceModelInitializationFailure() {
        uploadLog(null, AMPSEventReportCode.EVENT_MEDIATION_LOAD_CODE, "", "", 0);
        // Set before the failure call so callBackAdLoadFail skips floor dispatch, which needs the
        // dispatcher that initData never built, and delivers the failure directly.
        isDispatchFloorAdSource = true;
        callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_PARAM_ERROR.getErrorCode(),
                AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_PARAM_ERROR.getErrorMsg());
    }

    /**
     * Copies the space configuration into fields and builds the collaborators. The filter must
     * exist before the dispatcher factory, which receives it cast to CalreTraMediationFilter.
     */
    private void initData() {
        mediationStartTime = System.currentTimeMillis();

        if (mSpaceModel != null) {
            mSpaceId = mSpaceModel.getSpaceId();

            mSpaceCachedOffersTimeout = mSpaceModel.getCachedOffersTimeout();

            LoadStrategyModel loadStrategyModel = mSpaceModel.getLoadStrategy();
            if (loadStrategyModel != null) {
                mAdRequestType = loadStrategyModel.getBidMethod();
                mIsPriority = loadStrategyModel.getIsPriority();

                mIsSamePrice = loadStrategyModel.getIsSamePrice();

                // Priority overrides the bid method. For example, bidMethod 1 with isPriority 1
                // gives mAdRequestType 0, so no bidding timer runs.
                if (1 == mIsPriority) {
                    mAdRequestType = 0;
                }

                mIsFloorCache = loadStrategyModel.getIsFloorCache();
            } else {
                // Without a load strategy, priority, same-price and floor cache keep their default
                // of 0.
                mAdRequestType = mSpaceModel.getBidDistributionMethod();
            }

            mBidAdTimeout = mSpaceModel.getBidAdTimeout();

            mAdRequestTimeout = mSpaceModel.getAdTimeout();

            mS2SAdSourceList = mSpaceModel.getS2sAdSourceList();

            mC2SAdSourceList = mSpaceModel.getC2sAdSourceList();

            mAdAutoRefreshSwitch = mSpaceModel.getAutoRefreshSwitch();

            mFloorDelayTime = mSpaceModel.getFloorDelayTime();

            mAmpsManagerTask = new AMPSManagerTask();

            iCalreTraMediationFilterInterface = new CalreTraMediationFilter(mSpaceModel);

            // The dispatcher is chosen from the request type, priority and same-price flags. It
            // shares loadAdResourceDatas with this class.
            iMediationDispatcherInterface = new CalreTraMediationDisPatcherFactory(mSpaceModel,this,(CalreTraMediationFilter) iCalreTraMediationFilterInterface,loadAdResourceDatas).createDispatcher(mAdRequestType,mIsPriority,mIsSamePrice);

            // The loader receives both shared maps. This class later reads adapters from
            // loadAdResourceAdapters by ad-source space id.
            calreTraMediationAdapterLoader = new CalreTraMediationAdapterLoader(mSpaceModel,this,mContext,mAMPSRequestParameters,loadAdResourceDatas,loadAdResourceAdapters);

            // The comparator works on the same ad-source map, so status changes made here are
            // visible to its price decisions.
            mCalreTraMediationPriceComparator = new CalreTraMediationPriceComparator(mS2SAdSourceList, mC2SAdSourceList, mAdRequestType, loadAdResourceDatas);
        }
    }


    /**
     * Runs one request in a fixed order: log, validate, filter, arm the timers, then dispatch the
     * first batch.
     */
    private void start() {

        //空间数据请求开始
        uploadLog(null, AMPSEventReportCode.EVENT_MEDIATION_LOAD_CODE, "", "", 0);

        // A missing model, request parameters, filter or dispatcher ends the request as a
        // parameter error without floor fallback.
        if (mSpaceModel == null
                || mAMPSRequestParameters == null
                || iCalreTraMediationFilterInterface == null
                || iMediationDispatcherInterface == null) {

            isDispatchFloorAdSource = true;
            callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_PARAM_ERROR.getErrorCode(),
                    AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_PARAM_ERROR.getErrorMsg());

            return;
        }

        //过滤器检测
        uploadLog(null, AMPSEventReportCode.EVENT_SPACE_FILTER_CODE, "", "", 0);
        //过滤器检测 平台 && 空间
        boolean isPass = iCalreTraMediationFilterInterface.platformFilter();
        //返回结果
        if (!isPass) {

            // A request rejected by the platform filter fails directly, with no floor fallback.
            isDispatchFloorAdSource = true;

            uploadLog(null, AMPSEventReportCode.EVENT_SPACE_FILTER_FAIL_CODE, "", "", 0);

            callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_FILTER_NOT_PASS.getErrorCode(),
                    AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_FILTER_NOT_PASS.getErrorMsg());

            return;
        }

        uploadLog(null, AMPSEventReportCode.EVENT_SPACE_FILTER_SUCCESS_CODE, "", "", 0);

        // Records a "request" frequency event with an empty space id for the filter's counting.
        addFilterEvent("", "request");

        // All timers are armed before the first dispatch, so their deadlines cover the whole
        // loading phase.
        handlerBiddingTimeout();

        handlerRequestedTimeout();

        dispatchAdSourceByFloor();

        uploadLog(null, AMPSEventReportCode.EVENT_FORWARD_BEGIN_CODE, "", "", 0);

        // The dispatcher chooses the first batch, and the loader requests each source in it.
        List<AdSourceModel> initAdSourceList = iMediationDispatcherInterface.firstDisPatchAdSource();

        calreTraMediationAdapterLoader.loaderAdSources(initAdSourceList);
    }

    /**
     * Only C2S and S2S sources face a floor. The source's own floor is used when positive,
     * otherwise the space's bid floor. For example, a source floor of 0, a space floor of 100 and
     * an ECPM of 80 fail the check. WF sources, and any exception, pass.
     */
    private boolean isFloorECPMFilterPass(AdSourceModel adSourceModel) {

        try {
            if (isC2SOrS2SAdSource(adSourceModel.getBiddingType())) {
                int floorEcpm = adSourceModel.getFloorEcpm();
                if (floorEcpm <= 0) {
                    if (mSpaceModel != null) {
                        floorEcpm = mSpaceModel.getBidFloorEcpm();
                    }
                }

                if (adSourceModel.getEcpm() < floorEcpm) {
                    return false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }


        return true;
    }

    /**
     * Returns 0 when the comparator is absent, for example after destroy.
     */
    public int getBiddingComparePriceResult(AdSourceModel adSourceModel) {
        if (mCalreTraMediationPriceComparator != null)
            return mCalreTraMediationPriceComparator.getComparePriceResult(adSourceModel);
        return 0;
    }

    /**
     * Called by the bidding timer. It asks the dispatcher which sources to load once bidding time
     * is over and loads them.
     */
    private void dispatchAdSourceByTimeOut() {

        try {
            if (iMediationDispatcherInterface == null) {
                return;
            }

            AMPSLogUtil.d("amps_log_tag", TAG + " dispatchAdSourceByTimeOut 询价超时:");
            //超时触发处理广告数据并发起分发竞价广告源
            List<AdSourceModel> disPatchAdSourceList = iMediationDispatcherInterface.biddingTimeOut();
            calreTraMediationAdapterLoader.loaderAdSources(disPatchAdSourceList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 竞价超时定时处理
     */
    private void handlerBiddingTimeout() {

        // The bidding timer only runs when bidding is enabled (type not 0) and at least one S2S or
        // C2S source exists.
        try {

            if (mAmpsManagerTask == null) {
                return;
            }

            if (mAdRequestType == 0) {
                return;
            }

            if ((mS2SAdSourceList == null || mS2SAdSourceList.size() <= 0)
                    && (mC2SAdSourceList == null || mC2SAdSourceList.size() <= 0)) {
                return;
            }

            mAmpsManagerTask.startBiddingTimerTask(mBidAdTimeout, new IBiddingTimeoutTimerCallBack() {

                @Override
                public void callBackBiddingTimeout() {
                    dispatchAdSourceByTimeOut();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 空间请求超时定时处理
     */
    private void handlerRequestedTimeout() {

        // Ends the request after mAdRequestTimeout. If no winner exists by then, every source that
        // is not yet settled is marked failed, and the comparator is forced to decide with the
        // prices it has.
        try {

            if (mAmpsManagerTask == null) {
                return;
            }

            mAmpsManagerTask.startRequestedTimerTask(mAdRequestTimeout, new IRequestTimeoutTimerCallBack() {

                @Override
                public void callBackRequestedTimeout() {
                    try {
                        // Set before the winner check, so even a late callBackAdLoadFail will not
                        // start floor dispatch after the deadline.
                        isRequestTimeout = true;

                        // Returns when a winner exists or success has already nulled the task.
                        if (mAmpsManagerTask == null || mAMPSBaseAdapter != null) {
                            return;
                        }

                        if (loadAdResourceDatas == null) {
                            return;
                        }

                        //尚未加载完成的广告源按超时失败处理
                        for (AdSourceModel adSourceModel : loadAdResourceDatas.values()) {

                            if (adSourceModel == null) {
                                continue;
                            }

                            // Statuses 5 (loaded) and 6 (failed) are already settled and are left
                            // alone.
                            if (adSourceModel.getAdStatus() >= 5) {
                                continue;
                            }

                            AMPSEventReportCode eventReportCode = AMPSEventReportCode.EVENT_ADSOURCE_LOAD_FAIL_CODE;
                            // A bidding source whose status is still below 3 is logged as a
                            // bidding failure. Any other source is logged as a load failure. For
                            // example, a C2S source at status 2 gives a bidding-fail event.
                            if (isC2SOrS2SAdSource(adSourceModel.getBiddingType()) && adSourceModel.getAdStatus() < 3) {
                                eventReportCode = AMPSEventReportCode.EVENT_ADSOURCE_BIDDING_FAIL_CODE;
                            }

                            String errorCode = AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_TIMEOUT.getErrorCode();
                            String errorMsg = AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_TIMEOUT.getErrorMsg() + " , handlerRequestedTimeout";

                            // Status 6 with the timeout code later makes loss notices report
                            // reason 3.
                            adSourceModel.setAdStatus(6);
                            adSourceModel.setErrorCode(errorCode);
                            adSourceModel.setErrorMsg(errorMsg);

                            uploadLog(adSourceModel, eventReportCode, errorCode, errorMsg, 0);
                        }

                        if (mCalreTraMediationPriceComparator == null) {
                            return;
                        }

                        // Lets the comparator settle with the results it has, after which its
                        // winner, if any, is taken as final.
                        mCalreTraMediationPriceComparator.comparePriceTimeout();

                        AdSourceModel winAdSourceModel = mCalreTraMediationPriceComparator.getWinAdSourceModel();
                        if (winAdSourceModel == null) {
                            callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_REQUEST_TIME_OUT.getErrorCode(),
                                    AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_REQUEST_TIME_OUT.getErrorMsg());
                            return;
                        }

                        callBackAdLoadSuccess(winAdSourceModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 兜底定时任务
     */
    private void dispatchAdSourceByFloor() {

        // Fetches the floor list once at start. If it is empty, no floor timer is armed, although
        // callBackAdLoadFail can still ask the dispatcher again later.
        try {

            List<AdSourceModel> floorList = iMediationDispatcherInterface.dispatchAdSourceByFloor();

            if (floorList == null || floorList.size() == 0) {
                return;
            }

            if (mAmpsManagerTask == null) {
                return;
            }

            mAmpsManagerTask.startDispatchFloorAdSourceTimerTask(mFloorDelayTime, new IDispatchFloorAdSourceTimerCallBack() {
                @Override
                public void callBackDispatchFloorAdSource() {

                    // In floor-cache mode the timer always starts a floor-cache load for this
                    // space and returns, even if a source has already loaded.
                    if (mIsFloorCache == 1) {
                        AMPSLogUtil.d("amps_log_tag", TAG + " dispatchAdSourceByFloor 开启兜底广告源缓存:");
                        AMPSCacheController.getInstance().getFloorCache().startLoad(mSpaceModel, mContext, mAMPSRequestParameters, mSessionId);

                        return;
                    }

                    // Skips floor dispatch once any source has loaded or floor sources were
                    // already dispatched.
                    if (isHasLoadingSuccess) {
                        return;
                    }

                    if (isDispatchFloorAdSource) {
                        return;
                    }

                    // Set before loading, so a later callBackAdLoadFail will not dispatch the same
                    // floor sources again.
                    isDispatchFloorAdSource = true;

                    AMPSLogUtil.d("amps_log_tag", TAG + " dispatchAdSourceByFloor 分发兜底广告源:");
                    calreTraMediationAdapterLoader.loaderAdSources(floorList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理比价返回结果
     */
    public void handleCallbackAdSourceLoadResult() {

        // Decides the outcome after a source result once no immediate winner exists. A missing
        // winner, or one with an empty space id, becomes a failure only when no source is still
        // pending.
        try {
            AMPSLogUtil.d("amps_log_tag", TAG + " handleCallbackAdSourceLoadResult ");

            if (mAMPSBaseAdapter != null) {
                return;
            }

            if (mCalreTraMediationPriceComparator == null) {
                return;
            }

            AdSourceModel winAdSourceModel = mCalreTraMediationPriceComparator.getWinAdSourceModel();
            if (winAdSourceModel == null || TextUtils.isEmpty(winAdSourceModel.getSpaceId())) {
                boolean isHasNoResultAdSource = judgeIsHasNoResultAdSource();
                if (!isHasNoResultAdSource) {
                    callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_REQUEST_ERROR.getErrorCode(),
                            AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_REQUEST_ERROR.getErrorMsg());
                }
                return;
            }

            callBackAdLoadSuccess(winAdSourceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true if any source has a status from 1 to 4, meaning it is still in progress. For
     * example, statuses {5, 6, 2} give true, so the request keeps waiting, while {5, 6} give
     * false.
     */
    private boolean judgeIsHasNoResultAdSource() {

        try {

            for (AdSourceModel adSourceModel : loadAdResourceDatas.values()) {

                if (adSourceModel == null) {
                    continue;
                }

                int status = adSourceModel.getAdStatus();

                if (status < 1 || status > 4) {
                    continue;
                }

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Commits the winner. It looks up the winner's adapter by space id, marks success, sends win
     * and loss notices, logs the result, caches idle waterfall adapters, cancels the timers and
     * notifies the listener.
     */
    public void callBackAdLoadSuccess(AdSourceModel winAdSourceModel) {

        try {
            if (loadAdResourceAdapters == null && winAdSourceModel == null) {
                return;
            }

            // Success is one-shot: an existing winner or an already delivered outcome stops the
            // call.
            if (mAMPSBaseAdapter != null) {
                return;
            }

            if (mSpaceAdStatus >= 1) {
                return;
            }

            String winSpaceId = winAdSourceModel.getSpaceId();

            if (TextUtils.isEmpty(winSpaceId)) {
                return;
            }

            // Stored before the adapter lookup, so when no adapter is registered under this id the
            // model is kept but the call returns with no winner adapter.
            this.mWinAdSourceModel = winAdSourceModel;

            if (loadAdResourceAdapters.containsKey(winSpaceId)) {
                mAMPSBaseAdapter = loadAdResourceAdapters.get(winSpaceId);
            }

            if (mAMPSBaseAdapter == null) {
                return;
            }

            if (ampsLoadEventListener == null) {
                return;
            }

            // Marked before any callbacks run, so re-entrant success calls return at the check
            // above.
            mSpaceAdStatus = 1;

            //将胜出的物料状态设置为胜出
            winAdSourceModel.setAdComparePriceStatus(3);
            // The comparator may adjust the winner's ECPM, and the adjusted value is what gets
            // reported.
            mCalreTraMediationPriceComparator.updateAdSourceECPM(winAdSourceModel);
            winAdSourceModel.setReportEcpm(winAdSourceModel.getEcpm());

            // Bidding winners get a win notice priced by calcWinECPM from the second-place source.
            // The second place's ECPM, seat and space are recorded as the real price and bidder.
            if (!"WF".equalsIgnoreCase(winAdSourceModel.getBiddingType())) {
                //计算第二名的广告源
                AdSourceModel secondAdSourceModel = mCalreTraMediationPriceComparator.getSecondAdSourceModel();

                //构建竞价结果参数 计算当前竞胜者胜出
                AMPSBidResult ampsBidResult = new AMPSBidResult();
                int winECPM = mCalreTraMediationPriceComparator.calcWinECPM(secondAdSourceModel);
                ampsBidResult.setEcpm(winECPM);
                ampsBidResult.setChannelName(winAdSourceModel.getSeatId());
                ampsBidResult.setBidType(winAdSourceModel.getBiddingType());
                ampsBidResult.setWinPrice(mWinAdSourceModel.getEcpm());
                mAMPSBaseAdapter.sendWinNotice(ampsBidResult);

                winAdSourceModel.setNoticePrice(String.valueOf(winECPM));
                if (secondAdSourceModel != null) {
                    winAdSourceModel.setRealPrice("" + secondAdSourceModel.getEcpm());
                    winAdSourceModel.setBidSeatId(secondAdSourceModel.getSeatId());
                    winAdSourceModel.setBidSpaceId(secondAdSourceModel.getSpaceId());
                }
                //广告源胜出
                uploadLog(winAdSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_LOAD_WIN_CODE, "", "", 0);
            }

            //比价成功
            uploadLog(winAdSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_COMPARISON_SUCCESS_CODE, "", "", 0);

            // Sources that loaded but were still waiting in comparison (compare status 1) are now
            // marked lost (4) and logged as comparison failures.
            for (AdSourceModel targetAdSourceModel : loadAdResourceDatas.values()) {

                if (targetAdSourceModel == null) {
                    continue;
                }

                if (targetAdSourceModel.getAdStatus() != 5) {
                    continue;
                }

                if (targetAdSourceModel.getAdComparePriceStatus() != 1) {
                    continue;
                }

                //待比较修改成比较失败
                targetAdSourceModel.setAdComparePriceStatus(4);
                //广告源比价失败
                uploadLog(targetAdSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_COMPARISON_FAIL_CODE,
                        AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_COMPARISON_FAIL.getErrorCode(),
                        AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_COMPARISON_FAIL.getErrorMsg(), 0);

            }

            AMPSLogUtil.d("amps_log_tag", TAG + " callBackAdLoadSuccess winAdSource:" + winSpaceId);

            //空间数据请求成功
            long totalTime = System.currentTimeMillis() - mediationStartTime;

            uploadLog(null, AMPSEventReportCode.EVENT_MEDIATION_LOAD_SUCCESS_CODE, "", "", totalTime);

            // The listener is notified before caching, cache removal and loss notices run.
            convertAdLoadedListener();

            // Idle loaded waterfall adapters go to the cache, and the winner is then removed from
            // the cache.
            startCacheLoadSuccessAdSource();

            removeCacheAdSource(winAdSourceModel);

            sendLosNotice();

            // Cancels all three timers and drops the task, so the request-timeout callback returns
            // early if it still fires.
            if (mAmpsManagerTask != null) {
                mAmpsManagerTask.cancelBiddingTimerTask();
                mAmpsManagerTask.cancelDispatchFloorAdSourceTimerTask();
                mAmpsManagerTask.cancelRequestedTimerTask();
                mAmpsManagerTask = null;
            }

            // Banner listeners keep only the winning adapter and the loaded waterfall adapters
            // handed to the cache; every other loaded adapter is destroyed here.
            if (ampsLoadEventListener instanceof AMPSBannerLoadEventListener){
                if (loadAdResourceAdapters != null && loadAdResourceAdapters.size() > 0) {
                    for (Map.Entry<String, AMPSBaseAdapter> entry : loadAdResourceAdapters.entrySet()) {
                        AMPSBaseAdapter baseAdapter = entry.getValue();
                        AdSourceModel cachedModel = loadAdResourceDatas.get(entry.getKey());
                        if (cachedModel != null && cachedModel.getAdStatus() == 5 && "WF".equalsIgnoreCase(cachedModel.getBiddingType())) {
                            continue;
                        }
                        // The winner is found by comparing network space ids, so it survives this
                        // cleanup.
                        if (baseAdapter != null && !isWinAdSource(baseAdapter)) {
                            baseAdapter.destroy();
                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理兜底或者闲置的广告源
     */
    private void startCacheLoadSuccessAdSource() {

        // Hands each loaded, non-cached waterfall source other than the winner, together with its
        // adapter, to the cache controller. For example, two WF sources at status 5 where one is
        // the winner put just the other into the cache.
        try {
            for (AdSourceModel adSourceModel : loadAdResourceDatas.values()) {

                if (adSourceModel == null) {
                    continue;
                }

                String spaceId = adSourceModel.getSpaceId();

                if (TextUtils.isEmpty(spaceId)) {
                    continue;
                }

                if (adSourceModel.getAdStatus() != 5) {
                    continue;
                }

                if (!"WF".equalsIgnoreCase(adSourceModel.getBiddingType())) {
                    continue;
                }

                if (adSourceModel.isCache()) {
                    continue;
                }

                if (mAMPSBaseAdapter != null) {
                    String winSpaceId = mAMPSBaseAdapter.getNetworkSpaceId();

                    if (!TextUtils.isEmpty(winSpaceId) && winSpaceId.equalsIgnoreCase(spaceId)) {
                        continue;
                    }
                }

                AMPSBaseAdapter adapter = null;
                if (loadAdResourceAdapters.containsKey(spaceId)) {
                    adapter = loadAdResourceAdapters.get(spaceId);
                }

                if (adapter == null) {
                    continue;
                }

                AMPSCacheController.getInstance().addAdSourceCacheInfo(mSpaceModel, adSourceModel, adapter);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has three outcomes: serve a cached floor entry as the winner, dispatch floor sources once,
     * or deliver the final failure and tear down.
     */
    public void callBackAdLoadFail(String code, String message) {

        try {

            if (mIsFloorCache == 1) {
                // While no winner is chosen, the floor cache is tried first: a cached entry for
                // this space is served as the winner and then taken out of the cache so it is not
                // served twice.
                AMPSAdSourceCacheInfo cacheInfo = AMPSCacheController.getInstance().getFloorCache().getAdSourceCacheInfo(mSpaceId);

                // A cached entry is used only while no winner exists. After show failure, for
                // example, the winner is still set, so the call goes on to the failure path.
                if (cacheInfo != null && mAMPSBaseAdapter == null) {
                    AMPSLogUtil.d("amps_log_tag", "trip cache ad success spaceId:" + cacheInfo.getSpaceId());

                    AMPSBaseAdapter adSourceAdapter = cacheInfo.getBaseAdapter();

                    AdSourceModel cacheAdSourceModel = cacheInfo.getAdSource();

                    //将未进行比较的缓存广告数据加入竞胜列表
                    cacheAdSourceModel.setCache(true);

                    // Registers the cached adapter under its space id, because
                    // callBackAdLoadSuccess finds the winner's adapter through this map.
                    loadAdResourceAdapters.put(cacheAdSourceModel.getSpaceId(), adSourceAdapter);

                    callBackAdLoadSuccess(cacheAdSourceModel);

                    //将缓存对象移除出列表
                    AMPSCacheController.getInstance().getFloorCache().removeAdSourceCacheInfo(mSpaceId, cacheAdSourceModel.getSpaceId());
                    return;
                }
            }

            AMPSLogUtil.d("amps_log_tag", TAG + " callbackAdLoadFail code:" + code + "; message:" + message);

            // The first failure of a request with floor cache off, no request timeout and no
            // earlier floor dispatch loads the floor sources instead of failing. Any later failure
            // goes on to the final failure.
            if (!isDispatchFloorAdSource() && !isRequestTimeout() && mIsFloorCache == 0) {

                setDispatchFloorAdSource(true);

                AMPSLogUtil.d("amps_log_tag", TAG + " callbackAdLoadFail 分发兜底广告源");
                //请求失败出兜底
                List<AdSourceModel> floorList = iMediationDispatcherInterface.dispatchAdSourceByFloor();
                calreTraMediationAdapterLoader.loaderAdSources(floorList);
                return;
            }

            // The failure is delivered only once.
            if (mSpaceAdStatus == 3) {
                return;
            }

            mSpaceAdStatus = 3;

            long totalTime = System.currentTimeMillis() - mediationStartTime;
            uploadLog(null, AMPSEventReportCode.EVENT_MEDIATION_LOAD_FAIL_CODE, code, message, totalTime);

            if (ampsLoadEventListener != null) {
                AMPSError error = new AMPSError(code, message);

                if (ampsLoadEventListener instanceof IAmpsAdFailedListener){
                    ((IAmpsAdFailedListener) ampsLoadEventListener).onAmpsAdFailed(error);
                }
            }

            // Losing bidders are notified before destroy releases all adapters.
            sendLosNoticeByFail();

            destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送上报竞败
     */
    private void sendLosNotice() {
        // Only called after callBackAdLoadSuccess has set mWinAdSourceModel. It sends a loss
        // notice to every bidding source other than the winner that has an adapter, whether or not
        // it loaded.
        try {
            for (AdSourceModel adSourceModel : loadAdResourceDatas.values()) {

                if (adSourceModel == null) {
                    continue;
                }

                if ("WF".equalsIgnoreCase(adSourceModel.getBiddingType())) {
                    continue;
                }

                String spaceId = adSourceModel.getSpaceId();
                if (TextUtils.isEmpty(spaceId)) {
                    continue;
                }

                String winSpaceId = mWinAdSourceModel != null ? mWinAdSourceModel.getSpaceId() : "";

                if (spaceId.equalsIgnoreCase(winSpaceId)) {
                    continue;
                }

                if (!loadAdResourceAdapters.containsKey(spaceId)) {
                    continue;
                }

                AMPSBaseAdapter adapter = loadAdResourceAdapters.get(spaceId);

                if (adapter == null) {
                    continue;
                }

                AMPSBidResult ampsBidResult = new AMPSBidResult();

                int lossECPM = mCalreTraMediationPriceComparator.calcLossECPM(adSourceModel);

                adSourceModel.setNoticePrice(String.valueOf(lossECPM));
                if (mWinAdSourceModel != null) {
                    adSourceModel.setRealPrice("" + mWinAdSourceModel.getEcpm());
                    adSourceModel.setBidSeatId(mWinAdSourceModel.getSeatId());
                    adSourceModel.setBidSpaceId(mWinAdSourceModel.getSpaceId());
                }

                ampsBidResult.setEcpm(lossECPM);
                ampsBidResult.setChannelName(mWinAdSourceModel.getSeatId());
                ampsBidResult.setBidType(mWinAdSourceModel.getBiddingType());

                // A source with a price gets reason 1, a timed-out one gets 3, and any other gets
                // 2. For example, a source with ECPM 0 and the request-timeout error code gets
                // reason 3.
                if (adSourceModel.getEcpm() > 0){
                    ampsBidResult.setReason(1);
                    adSourceModel.setLossReason(String.valueOf(1));
                }else if (AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_TIMEOUT.getErrorCode().equals(adSourceModel.getErrorCode())){
                    ampsBidResult.setReason(3);
                    adSourceModel.setLossReason(String.valueOf(3));
                }else {
                    ampsBidResult.setReason(2);
                    adSourceModel.setLossReason(String.valueOf(2));
                }

                adapter.sendLossNotice(ampsBidResult);
                //广告源比价竞败上报
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_LOAD_LOSS_CODE, "", "", 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On overall failure, only bidding sources marked failed (status 6) get a loss notice. It uses
     * fixed values for channel, bid type and price, and reason 3 for timeouts or 2 otherwise.
     */
    private void sendLosNoticeByFail() {
        try {
            for (AdSourceModel adSourceModel : loadAdResourceDatas.values()) {

                if (adSourceModel == null) {
                    continue;
                }

                if ("WF".equalsIgnoreCase(adSourceModel.getBiddingType())) {
                    continue;
                }

                String spaceId = adSourceModel.getSpaceId();
                if (TextUtils.isEmpty(spaceId)) {
                    continue;
                }

                if (adSourceModel.getAdStatus() != 6) {
                    continue;
                }

                if (!loadAdResourceAdapters.containsKey(spaceId)) {
                    continue;
                }

                AMPSBaseAdapter adapter = loadAdResourceAdapters.get(spaceId);

                if (adapter == null) {
                    continue;
                }

                AMPSBidResult ampsBidResult = new AMPSBidResult();
                ampsBidResult.setEcpm(0);
                ampsBidResult.setChannelName("9999");
                ampsBidResult.setBidType("other");

                if (AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_TIMEOUT.getErrorCode().equals(adSourceModel.getErrorCode())){
                    ampsBidResult.setReason(3);
                }else {
                    ampsBidResult.setReason(2);
                }

                adapter.sendLossNotice(ampsBidResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the winner's entry from the cache controller under this space, only when the winner
     * has both a space id and an app id.
     */
    private void removeCacheAdSource(AdSourceModel winAdSourceModel) {

        try {
            String spaceId = winAdSourceModel.getSpaceId();

            if (TextUtils.isEmpty(spaceId)) {
                return;
            }

            if (winAdSourceModel == null) {

                return;
            }

            String appId = winAdSourceModel.getAppId();

            if (TextUtils.isEmpty(appId)) {
                return;
            }

            AMPSCacheController.getInstance().removeAdSourceCacheInfo(mSpaceId, spaceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by network space id against the winner's adapter, so it returns false before a
     * winner exists or for an adapter with an empty id.
     */
    public boolean isWinAdSource(AMPSBaseAdapter baseAdapter) {
        if (baseAdapter != null) {
            String spaceId = baseAdapter.getNetworkSpaceId();

            if (!TextUtils.isEmpty(spaceId)) {
                if (mAMPSBaseAdapter != null && mAMPSBaseAdapter.getNetworkSpaceId().equals(spaceId)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * After a source result, the dispatcher chooses the next sources, which the loader requests at
     * once.
     */
    public void dispatchAdSourceByChannelResult(AdSourceModel adSourceModel) {

        try {

            if (iMediationDispatcherInterface == null) {
                return;
            }

            List<AdSourceModel> adSourceList = iMediationDispatcherInterface.dispatch(adSourceModel);

            calreTraMediationAdapterLoader.loaderAdSources(adSourceList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every source not yet settled (status below 5) as a load failure and destroys every
     * adapter, including the winner's. It then drops the maps, lists, model, dispatcher,
     * comparator and context.
     */
    public void destroy() {

        try {
            //当最后需要销毁的时候，将没有的销毁的广告对象做加载失败上传
            if (loadAdResourceDatas != null && !loadAdResourceDatas.isEmpty()) {
                for (AdSourceModel adSourceModel : loadAdResourceDatas.values()) {
                    if (adSourceModel == null) {
                        continue;
                    }

                    if (adSourceModel.getAdStatus() >= 5) {
                        continue;
                    }

                    uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_LOAD_FAIL_CODE,
                            AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_LOAD_REQUEST_FAIL.getErrorCode(),
                            AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_LOAD_REQUEST_FAIL.getErrorMsg() + " onDestroy",
                            0);
                }
            }


            if (loadAdResourceAdapters != null && loadAdResourceAdapters.size() > 0) {
                for (Map.Entry<String, AMPSBaseAdapter> entry : loadAdResourceAdapters.entrySet()) {

                    AMPSBaseAdapter baseAdapter = entry.getValue();
                    if (baseAdapter != null) {
                        baseAdapter.destroy();
                    }
                }

            }

            if (loadAdResourceAdapters != null){
                loadAdResourceAdapters.clear();
            }
            loadAdResourceAdapters = null;

            mSpaceModel = null;

            if (mS2SAdSourceList != null){
                mS2SAdSourceList.clear();
            }

            mS2SAdSourceList = null;


            if (mC2SAdSourceList != null){
                mC2SAdSourceList.clear();
            }

            mC2SAdSourceList = null;

            iMediationDispatcherInterface = null;

            mCalreTraMediationPriceComparator = null;

            mContext = null;



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so that timer threads and adapter callbacks build and send records one at a
     * time. A null source gives a space-level event. Otherwise the source's pricing, auction and
     * loss fields are added.
     */
    public synchronized void uploadLog(AdSourceModel adSourceModel, AMPSEventReportCode eventReportCode, String errorCode, String errorMsg, long requestTime) {

        try {
            AMPSCycleModel cycleModel = new AMPSCycleModel();
            cycleModel.setMediationAppId(AMPSSDKManager.getInstance().getAppId());
            cycleModel.setMediationSpaceId(mSpaceId);
            cycleModel.setSessionId(mSessionId);

            cycleModel.setErrorCode(errorCode);
            cycleModel.setErrorMsg(errorMsg);
            cycleModel.setRoundTripTime(requestTime);

            //操作会传递具体的广告源
            if (adSourceModel != null) {
                cycleModel.setAdSourceAppId(adSourceModel.getAppId());
                cycleModel.setAdSourceId(adSourceModel.getSeatId());
                cycleModel.setAdSourceSpaceId(adSourceModel.getSpaceId());
                cycleModel.setEcpm("" + adSourceModel.getReportEcpm());
                cycleModel.setAdSourceCustomData(adSourceModel.getCustomData());
                cycleModel.setBidType(adSourceModel.getBiddingType());
                cycleModel.setFloorPrice("" + adSourceModel.getFloorEcpm());

                AuctionStrategyModel auctionStrategyModel = adSourceModel.getAuctionStrategy();

                if (auctionStrategyModel != null) {
                    // Auction flags are sent as "1" or "0".
                    cycleModel.setIsHitAuction(auctionStrategyModel.isHit() ? "1" : "0");
                    cycleModel.setIsLastLook(auctionStrategyModel.isUseLastLook() ? "1" : "0");
                    cycleModel.setBidStrategyCustomData(auctionStrategyModel.getCustomData());
                }

                cycleModel.setNoticePrice(adSourceModel.getNoticePrice());
                cycleModel.setLossReason(adSourceModel.getLossReason());
                cycleModel.setRealPrice(adSourceModel.getRealPrice());
                cycleModel.setBidSeatId(adSourceModel.getBidSeatId());
                cycleModel.setBidSpaceId(adSourceModel.getBidSpaceId());
                cycleModel.setMinor(adSourceModel.getMinor());
            }
            //开放api请求参数
            if (mAMPSRequestParameters != null) {
                cycleModel.setLoadType(mAMPSRequestParameters.getLoadType());
                cycleModel.setAdCount("" + mAMPSRequestParameters.getAdCount());
            }
            //配置相关数据
            if (mSpaceModel != null) {
                cycleModel.setAdType(mSpaceModel.getAdType());
                cycleModel.setSpaceCustomData(mSpaceModel.getCustomData());
                cycleModel.setMaxWaitTime("" + mSpaceModel.getAdsTimeout());
                cycleModel.setAdTimeOut("" + mSpaceModel.getAdTimeout());
            }

            AMPSReportLoader.getInstance().reportAdLog(cycleModel, eventReportCode.getCodeStr());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the dispatcher, loader and other collaborators log through the same session and space
     * fields.
     */
    @Override
    public void callBackUpLoadLog(AdSourceModel adSourceModel, AMPSEventReportCode eventReportCode, String errorCode, String errorMsg, long requestTime) {

        uploadLog(adSourceModel, eventReportCode, errorCode, errorMsg, requestTime);
    }

    /**
     * Handles a source load. It marks the source loaded, compares its price, and either commits it
     * as the winner, feeds its bid to the dispatcher, or rechecks for a winner.
     */
    @Override
    public void onAdLoaded(AMPSBaseAdapter baseAdapter) {
        if (baseAdapter == null) {
            return;
        }

        try {

            String spaceId = baseAdapter.getNetworkSpaceId();

            if (calreTraMediationAdapterLoader == null) {
                return;
            }

            // Results from adapters whose space id is not in the source map are ignored.
            if (TextUtils.isEmpty(spaceId) || !loadAdResourceDatas.containsKey(spaceId)) {
                return;
            }

            AdSourceModel adSourceModel = loadAdResourceDatas.get(spaceId);

            if (adSourceModel == null) {
                return;
            }

            long loadConsumingTime = 0;//当前广告源加载耗时
            // Cached sources were loaded earlier, so no load success or duration is reported for
            // them.
            if(!adSourceModel.isCache()){
                loadConsumingTime = System.currentTimeMillis() - adSourceModel.getRequestStartTime();
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_LOAD_SUCCESS_CODE, "", "", loadConsumingTime);
            }

            AMPSLogUtil.e("amps_log_tag",TAG + " channel:" + adSourceModel.getSeatId() + " spaceId:" + spaceId + ", onAdLoaded success time:" +  loadConsumingTime);
            //将效果变更为加载成功
            adSourceModel.setAdStatus(5);

            // A mixed-type source that delivers a video item is parked at status 4.
            // judgeIsHasNoResultAdSource then counts it as pending, and isHasLoadingSuccess stays
            // false.
            if(!adSourceModel.getAdType().equals(mSpaceModel.getAdType()) && !mSpaceModel.getAdType().equals("9")){
                AMPSUnifiedNativeItem item = ((AMPSUnifiedNativeAdapter)baseAdapter). getNativeListInfo().get(0);
                this.item = item;
                if (item != null && AMPSUnifiedPattern.AD_PATTERN_VIDEO.equals(item.getAdPattern())) {//若视频广告源作cost等待
                    adSourceModel.setAdStatus(4);
                    return;
                }
            }

            //已经触发了加载成功，那么其将不触发兜底广告源
            isHasLoadingSuccess = true;

            // A waterfall source that loads after a winner is chosen goes straight into the cache.
            if (mAMPSBaseAdapter != null && adSourceModel.isCache() == false && "WF".equalsIgnoreCase(adSourceModel.getBiddingType())) {
                AMPSCacheController.getInstance().addAdSourceCacheInfo(mSpaceModel, adSourceModel, baseAdapter);
            }

            /**
             * 当前比价状态
             */
            int comparePriceStatus = comparePrice(adSourceModel);

            // Compare status 3 means this source wins outright.
            if (comparePriceStatus == 3) {
                callBackAdLoadSuccess(adSourceModel);
                return;
            }

            // When the type is not 1 and the source is not a floor source, a bidding source's
            // price is first passed to the dispatcher. In every case the outcome is then
            // rechecked.
            if (mAdRequestType != 1 && adSourceModel.getIsFloor() != 1) {

                //将广告源的获取价格信息返回
                if (isC2SOrS2SAdSource(adSourceModel.getBiddingType())) {
                    dispatchAdSourceByChannelResult(adSourceModel);
                }

                handleCallbackAdSourceLoadResult();

            } else {
                handleCallbackAdSourceLoadResult();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the winner's show. It saves sampled material for non-native types, marks the
     * space as shown, notifies the listener, and records the frequency, show and exposure events.
     */
    @Override
    public void onAdShow(AMPSBaseAdapter baseAdapter) {
        try {
            if (ampsLoadEventListener == null) {
                return;
            }

            if (isWinAdSource(baseAdapter) == false) {
                return;
            }

            String type = mWinAdSourceModel.getAdType();
            if (!AMPSReportConstants.REPORT_AD_TYPE.AD_TYPE_NATIVE_EXPRESS.getCode().equals(type) &&
                    !AMPSReportConstants.REPORT_AD_TYPE.AD_TYPE_NATIVE_UNIFIED.getCode().equals(type)) {
                // Native express and unified winners skip material saving here.
                saveWinAdSourceMaterial();
            }
            mSpaceAdStatus = 2;

            if (ampsLoadEventListener instanceof IAMPSAdGeneralListener){
                ((IAMPSAdGeneralListener)ampsLoadEventListener).onAmpsAdShow();

            }

            if (mAMPSBaseAdapter != null) {
                String spaceId = mAMPSBaseAdapter.getNetworkSpaceId();
                addFilterEvent(spaceId, "show");
                AdSourceModel adSourceModel = loadAdResourceDatas.get(spaceId);

                if (adSourceModel == null) {
                    return;
                }
                //调用广告源的展示上报
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_SHOW_CODE, "", "", 0);

                //调用曝光上报开放错误码以及失败原因
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_EXPOSURE_CODE, "", "", 0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows every exception, because the overload reads the global SDK configuration without
     * null checks.
     */
    protected void saveWinAdSourceMaterial() {
        try {
            saveWinAdSourceMaterial(null);
        } catch (Exception e) {
        }
    }

    /**
     * Saves the winner's material for a sampled share of shows, with the configured random value
     * as the threshold.
     */
    protected void saveWinAdSourceMaterial(View viewGroup) {
        AMPSGlobalModel globalModel = AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel();
        MaterialManagerModel materialManagerModel = globalModel.getConfigureResponseModel().getMaterialManager();
        if (materialManagerModel == null) {
            return;
        }
        int rand = materialManagerModel.getRandom();

        int randNum = AMPSRandomUtil.getRandomNum(100);
        // For example, a configured rate of 30 and a draw of 45 skip saving, while a draw of 20
        // saves.
        if (randNum > rand) {
            return;
        }

        AMPSUploadMaterial ampsUploadMaterial = new AMPSUploadMaterial();
        ampsUploadMaterial.setAppId(globalModel.getAppId());
        ampsUploadMaterial.setSpaceId(mAMPSRequestParameters.getSpaceId());
        ampsUploadMaterial.setSeatId(mWinAdSourceModel.getSeatId());

        ampsUploadMaterial.setSeatAppId(mWinAdSourceModel.getAppId());
        ampsUploadMaterial.setSeatSpaceId(mWinAdSourceModel.getSpaceId());
        ampsUploadMaterial.setAdType(mWinAdSourceModel.getAdType());
        ampsUploadMaterial.setStartId(globalModel.getStartId());
        ampsUploadMaterial.setSessionId(mSessionId);
        ampsUploadMaterial.setSaid(DeviceInfo.getInstance(mContext).getSdkid());

        // A null view keeps the container stored earlier by show.
        if (viewGroup != null) {
            currentViewGroup = viewGroup;
        }

        MaterialManager materialManager = new MaterialManager(mContext, currentViewGroup, ampsUploadMaterial);
        materialManager.saveMaterial();
    }

    /**
     * Marks a source failed once, with its error and elapsed time. The dispatcher is asked for the
     * next sources even when the source was already failed, for example by the request timeout.
     */
    @Override
    public void onAdFailed(AMPSBaseAdapter baseAdapter, AMPSError error) {

        try {
            if (baseAdapter == null) {
                return;
            }

            AMPSLogUtil.d("amps_log_tag", TAG + " onAdFailed code: " + (error != null ? error.getCode() : "") + ";message:" + (error != null ? error.getMessage() : "") + " spaceID:" + baseAdapter.getNetworkSpaceId());

            String spaceId = baseAdapter.getNetworkSpaceId();

            if (calreTraMediationAdapterLoader == null) {
                return;
            }

            if (TextUtils.isEmpty(spaceId) || !loadAdResourceDatas.containsKey(spaceId)) {
                return;
            }

            AdSourceModel adSourceModel = loadAdResourceDatas.get(spaceId);

            if (adSourceModel == null) {
                return;
            }

            int status = adSourceModel.getAdStatus();
            if (status != 6) {

                long requestEndTime = System.currentTimeMillis() - adSourceModel.getRequestStartTime();
                adSourceModel.setAdStatus(6);

                String errorCode = "";
                if (error != null) {
                    errorCode = error.getCode();
                }

                String errorMsg = "";
                if (error != null) {
                    errorMsg = error.getMessage();
                }

                adSourceModel.setErrorCode(errorCode);
                adSourceModel.setErrorMsg(errorMsg);

                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_LOAD_FAIL_CODE, errorCode, errorMsg, requestEndTime);
            }

            dispatchAdSourceByChannelResult(adSourceModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first dismissal of the winner notifies the general listener, fails every source that has
     * not settled, and logs the close. Later dismissals only reach a banner listener.
     */
    @Override
    public void onAdDismiss(AMPSBaseAdapter baseAdapter) {

        try {
            AMPSLogUtil.d("amps_log_tag", TAG + " onAdDismiss ");
            if (isAdClosed){
                if (isWinAdSource(baseAdapter) == false){
                    return;
                }

                if (ampsLoadEventListener == null){
                    return;
                }

                if (ampsLoadEventListener instanceof AMPSBannerLoadEventListener){
                    ((AMPSBannerLoadEventListener) ampsLoadEventListener).onAmpsAdDismiss();
                }
                return;
            }
            if (isWinAdSource(baseAdapter) == false){
                return;
            }

            isAdClosed = true;

            if (ampsLoadEventListener == null){
                return;
            }

            if (ampsLoadEventListener instanceof IAMPSAdGeneralListener){
                ((IAMPSAdGeneralListener)ampsLoadEventListener).onAmpsAdDismiss();
            }

            if (mAMPSBaseAdapter != null) {
                String spaceId = mAMPSBaseAdapter.getNetworkSpaceId();

                if (TextUtils.isEmpty(spaceId)) {
                    return;
                }

                AdSourceModel adSourceModel = loadAdResourceDatas.get(spaceId);

                if (adSourceModel == null) {
                    return;
                }

                for (AdSourceModel model : loadAdResourceDatas.values()) {

                    if (model == null) {
                        continue;
                    }

                    if (model.getAdStatus() >= 5) {
                        continue;
                    }

                    // Sources still loading when the winner closes are reported as timeouts.
                    model.setAdStatus(6);

                    uploadLog(model, AMPSEventReportCode.EVENT_ADSOURCE_LOAD_FAIL_CODE,
                            AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_TIMEOUT.getErrorCode(),
                            AMPSErrorCode.ChannelErrorEnum.CHANNEL_ERROR_REQUEST_TIMEOUT.getErrorMsg() + " , onAdDismiss",
                            0);
                }

                //调用广告源的关闭上报
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_CLOSE_CODE, "", "", 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reward-video listener gets onAmpsAdVideoClick instead of the generic click, because it is
     * tested first.
     */
    @Override
    public void onAdClicked(AMPSBaseAdapter baseAdapter) {
        try {
            AMPSLogUtil.d("amps_log_tag", TAG + " onAdClicked ");
            if (ampsLoadEventListener == null) {
                return;
            }

            if (isWinAdSource(baseAdapter) == false)
            {
                return;
            }

            if (ampsLoadEventListener instanceof AMPSRewardVideoLoadEventListener){
                ((AMPSRewardVideoLoadEventListener)ampsLoadEventListener).onAmpsAdVideoClick();
            }else if (ampsLoadEventListener instanceof IAmpsAdClickedListener){
                ((IAmpsAdClickedListener)ampsLoadEventListener).onAmpsAdClicked();

            }

            if (mAMPSBaseAdapter != null) {
                String spaceId = mAMPSBaseAdapter.getNetworkSpaceId();
                addFilterEvent(spaceId, "click");
                AdSourceModel adSourceModel = loadAdResourceDatas.get(spaceId);

                if (adSourceModel == null) {
                    return;
                }

                //调用广告源的点击上报
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_CLICK_CODE, "", "", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the loaded winner cannot be shown, this logs the failure and removes the winner from
     * the cache. It then forces the failure path without floor fallback. Because mSpaceAdStatus is
     * 1 and not 3, the failure is delivered and destroy runs.
     */
    @Override
    public void onAdShowFailed(AMPSBaseAdapter baseAdapter, AMPSError error) {

        try {
            if (mWinAdSourceModel == null) {
                return;
            }

            if (isWinAdSource(baseAdapter) == false) {
                return;
            }

            if (mWinAdSourceModel.getAdStatus() != 5) {
                return;
            }

            String errorCode = "";

            String errorMsg = "";
            if (error != null) {
                errorCode = error.getCode();
                errorMsg = error.getMessage();
            }

            uploadLog(mWinAdSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_SHOW_FAIL_CODE, errorCode, errorMsg, 0);

            isDispatchFloorAdSource = true;

            String spaceId = mWinAdSourceModel.getSpaceId();

            AMPSCacheController.getInstance().removeAdSourceCacheInfo(mSpaceId, spaceId);

            callBackAdLoadFail(errorCode, errorMsg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no comparator, source or space id. Otherwise it returns the
     * comparator's result or 4 for a source below its floor. Results 1 (waiting) and 4 (lost) are
     * logged here, and 3 is treated by onAdLoaded as a win.
     */
    public int comparePrice(AdSourceModel adSourceModel) {

        int comparePriceResult = 0;
        try {

            if (mCalreTraMediationPriceComparator == null) {
                return comparePriceResult;
            }

            if (adSourceModel == null) {
                return comparePriceResult;
            }

            String spaceId = adSourceModel.getSpaceId();

            if (TextUtils.isEmpty(spaceId)) {
                return 0;
            }

            //广告加载成功则进行该广告源的比价处理
            //广告源比价上报
            uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_COMPARISON_CODE, "", "", 0);

            //低底价计算判定处理
            boolean isFloorECPMFilterPass = isFloorECPMFilterPass(adSourceModel);

            if (isFloorECPMFilterPass) {
                //加载成功获取当前广告源的竞价状态
                 comparePriceResult = mCalreTraMediationPriceComparator.getComparePriceResult(adSourceModel);
            }else {
                //低于底价比价失败
                comparePriceResult = 4;
            }

            AMPSLogUtil.d("amps_log_tag", "comparePrice channel:" + adSourceModel.getSeatId() + ",spaceId:" + adSourceModel.getSpaceId() + ",comparePriceResult:" + comparePriceResult);

            adSourceModel.setAdComparePriceStatus(comparePriceResult);

            if (comparePriceResult == 1) {
                //广告源比价等待
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_COMPARISON_WAIT_CODE, "", "", 0);
            } else if (comparePriceResult == 4) {
                //广告源比价失败
                String failMsg = AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_COMPARISON_FAIL.getErrorMsg();
                // A below-floor loss keeps the same error code but reports the less-than-floor
                // message.
                if (!isFloorECPMFilterPass) {
                    failMsg = AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_BIDDING_COMPARE_FAIL_LESS_FLOOR.getErrorMsg();
                }
                uploadLog(adSourceModel, AMPSEventReportCode.EVENT_ADSOURCE_COMPARISON_FAIL_CODE,
                        AMPSErrorCode.ReportLogErrorEnum.REPORT_LOG_ADSOURCE_COMPARISON_FAIL.getErrorCode(),
                        failMsg, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comparePriceResult;
    }


    /**
     * Matching ignores case, and null gives false.
     */
    public boolean isC2SOrS2SAdSource(String biddingType) {
        return "C2S".equalsIgnoreCase(biddingType) || "S2S".equalsIgnoreCase(biddingType);
    }

    /**
     * Frequency events go to the filter for later checks. An empty action is ignored, while an
     * empty space id marks a space-level event such as a request.
     */
    public void addFilterEvent(String spaceId, String action) {
        try {
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (iCalreTraMediationFilterInterface != null) {
                iCalreTraMediationFilterInterface.addFilterEvent(new AMPSFrequencyEventModel(spaceId, action));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDispatchFloorAdSource() {
        return isDispatchFloorAdSource;
    }

    public void setDispatchFloorAdSource(boolean dispatchFloorAdSource) {
        isDispatchFloorAdSource = dispatchFloorAdSource;
    }

    public boolean isRequestTimeout() {
        return isRequestTimeout;
    }


    public ICalreTraMediationFilterInterface getiCalreTraMediationFilterInterface() {
        return iCalreTraMediationFilterInterface;
    }

    public int getAdAutoRefreshSwitch() {
        return mAdAutoRefreshSwitch;
    }

    /**
     * Later callbacks go to the new listener.
     */
    public void refreshListener(T ampsLoadEventListener) {
        this.ampsLoadEventListener = ampsLoadEventListener;
    }

    /**
     * Null after success or before initData.
     */
    public AMPSManagerTask getmAmpsManagerTask() {
        return mAmpsManagerTask;
    }

    public long getSpaceCachedOffersTimeout() {
        return mSpaceCachedOffersTimeout;
    }

    /**
     * Returns the same adapter as getWinAdSourceAdapter.
     */
    public AMPSBaseAdapter getmAMPSBaseAdapter() {
        return mAMPSBaseAdapter;
    }

    public AdSourceModel getWinAdSourceModel() {
        return mWinAdSourceModel;
    }

    public boolean isHasLoadingSuccess() {
        return isHasLoadingSuccess;
    }

    public AMPSBaseAdapter getWinAdSourceAdapter() {
        return mAMPSBaseAdapter;
    }

    /**
     * 空间交互接入
     * @param adContainers
     */
    public void show(ViewGroup adContainers) {
        // Stored before the checks, so material saving can use the container even when showing
        // fails.
        currentViewGroup = adContainers;
        try {
            if (adContainers == null || mAMPSBaseAdapter == null) {
                callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_SHOW_ERROR.getErrorCode(),
                        AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_SHOW_ERROR.getErrorMsg());
                return;
            }
            // A winner of the space's own type, or any winner in a type "9" space, shows through
            // its adapter. Other winners render through the hybrid splash converter using the
            // stored item.
            if(mWinAdSourceModel.getAdType().equals(mSpaceModel.getAdType()) || mSpaceModel.getAdType().equals("9")){
                // Rebinds the adapter's listener to this manager, so the show, click and dismiss
                // handlers above receive its callbacks.
                mAMPSBaseAdapter.refreshAMPSAdAdapterListener(CalreTraMediationBaseOpenApiManager.this);
                mAMPSBaseAdapter.showAd(adContainers);
            }else {
                CalreTraSplashHybridConverter splashHybridConverter = new CalreTraSplashHybridConverter();
                splashHybridConverter.startSplashShow(item,mAMPSBaseAdapter,mWinAdSourceModel,mContext,adContainers,ampsLoadEventListener,this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 空间交互接入
     * @param ownerActivity
     */
    public void show(Activity ownerActivity) {
        // Unlike the container overload, this always shows through the winner's adapter with no
        // ad-type check. A null activity or a missing winner is reported as a show error through
        // callBackAdLoadFail.
        try {
            if (ownerActivity == null || mAMPSBaseAdapter == null) {
                callBackAdLoadFail(AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_SHOW_ERROR.getErrorCode(),
                        AMPSErrorCode.ASMPLogicErrorEnum.PLATFORM_ERROR_SHOW_ERROR.getErrorMsg());
                return;
            }

            mAMPSBaseAdapter.refreshAMPSAdAdapterListener(CalreTraMediationBaseOpenApiManager.this);
            mAMPSBaseAdapter.showAd(ownerActivity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
