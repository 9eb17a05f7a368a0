/*
 * Runs one ad request for a placement by combining two sources: a waterfall batch whose adapters
 * register in a PriorityCache, and bidding groups taken one at a time from a queue, each loaded
 * into a fresh PoolCache. A background thread started by loadAll loops while the inherited allowed
 * flag is set. It launches the waterfall once, and it pops the next bidding group whenever
 * disabled is clear. Each batch owns an Intervalometer: its start submits one load task per source
 * to a cached thread pool, and its ticks or timeout call checkWaterfall or checkBidding. Both
 * checks go through selectResult, which weighs the top waterfall level against the pool entry's
 * price times 100. complete then delivers a single success or failure to adLoader.
 */
package com.zj.zjsdkplug.internal.request;

import android.util.Pair;

import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.cache.PoolCache;
import com.zj.zjsdkplug.internal.cache.PriorityCache;
import com.zj.zjsdkplug.internal.config.AdGroupConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.listener.Intervalometer;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.NamedThreadFactory;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/*
* 广告请求
*/
public class AdRequestController extends AdRequester
{
    /**
     * Copied from the current group's level in setCallback. It picks the pool entry in
     * selectResult, and in the bidding tick the value 1 means waiting for any cached bid, while
     * any other value means waiting for all loads.
     */
    private volatile int slotIndex;
    /**
     * Set by complete and never cleared in this class, so an instance delivers at most one result;
     * later success or failure calls are ignored.
     */
    private volatile boolean done;
    // 返回的结果阈值
    private volatile int threshold;

    private final String placementId;
    private final AdRequester.AdCreator adapterFactory;
    /**
     * Counts bidding groups started; read only for log lines.
     */
    private final AtomicInteger requestSeq = new AtomicInteger();

    /**
     * Shared by the waterfall and bidding batches; every source load runs as its own task.
     */
    private final ExecutorService loadExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("req"));

    /**
     * Timers for the waterfall (h) and the current bidding group (p). Each is replaced when a new
     * batch starts, so stop calls act on the latest one.
     */
    private Intervalometer hTimer, pTimer;

    /**
     * Only stores collaborators; nothing loads until loadBids or loadAll. adLoader is inherited
     * and receives the single final callback.
     */
    public AdRequestController(String placementId, AdRequester.AdCreator adapterFactory, BiddingCallback adLoader) {
        this.placementId = placementId;
        this.adapterFactory = adapterFactory;

        this.adLoader = adLoader;
    }

    /*
    * 加载广告
    * */
    public void loadBids(LinkedList<AdGroupConfig> groups ){
        // A null waterfall list makes allBid true, so canRequest starts true and the loop never
        // launches a waterfall.
        loadAll(null,groups);
    }

    /*
    * 加载广告
    * */
    public void loadAll(final LinkedList<AdSourceConfig> list, final LinkedList<AdGroupConfig> configs){
        // Null and empty are treated alike for both inputs.
        boolean allBid = list == null || list.size() == 0;
        boolean allGroup = configs == null || configs.size() == 0;

        if (allBid){
            Logger.log("ARH", placementId + ".list isEmpty");
            // selectResult returns 0 while canRequest is false, so a request with a waterfall list
            // cannot select a result until that flag changes.
            canRequest = true;
        } else {
            canRequest = false;
        }
        if (allGroup) {
            // With no groups, destroyed is set up front so that selectResult's destroyed check
            // passes for a waterfall-only request.
            destroyed = true;
            Logger.log("ARH", placementId + ".list.isEmpty = true");
        }
        // Enables the loop below. It ends only when allowed is cleared, either by the loop itself
        // or by a check that selected a result.
        allowed = true;
        boolean finalAllBid = allBid;
        newRequestThread(placementId, new Runnable() {
            @Override
            public void run() {
                try{
                    // State is re-read on every pass with no pause; each branch is guarded by
                    // flags that its own action changes.
                    while (isFetching(AdRequestController.this)) {
                        /*
                        * 瀑布流未开始时启动瀑布流请求
                        * */
                        if (list != null && !isWaterfallRunning(AdRequestController.this) && !hasNoBids(AdRequestController.this) && isFetchingFlag(AdRequestController.this)) {
                            // startWaterfall sets requesting before returning, so this runs once
                            // unless requesting is cleared again; it also needs canRequest to be
                            // false.
                            startWaterfallFor(AdRequestController.this, list);
                        }

                        if (configs != null) {
                            // 配置非空
                            if (!configs.isEmpty()) {
                                //开始竞价
                                if (!isBiddingDone(AdRequestController.this) && isFetchingChecked(AdRequestController.this)) {
                                    // 取出首个分组
                                    startBiddingFor(AdRequestController.this, configs.pop());
                                    // The threshold becomes the next queued group's rate in
                                    // percent, e.g. a rate of 0.5 gives 50. With no group left it
                                    // is 0, so any waterfall level of zero or more passes.
                                    if (!configs.isEmpty()) {
                                        setThreshold(AdRequestController.this, ((int) (configs.get(0).rate * 100)));
                                    } else {
                                        setThreshold(AdRequestController.this, 0);
                                    }
                                    // Must follow startBiddingFor, which creates the pTimer
                                    // started here; starting it submits the group's loads.
                                    getBidTimer(AdRequestController.this).start();
                                }
                            } else {
                                // 分组已用完
                                if (!isBiddingActive(AdRequestController.this) && (finalAllBid || isBidsEmpty(AdRequestController.this))) {
                                    // Groups are exhausted and none is marked disabled, so the
                                    // loop stops when there was no waterfall list or canRequest is
                                    // set.
                                    setFetching(AdRequestController.this, false);
                                }
                            }
                        } else {
                            // Without a group queue, the loop ends once canRequest is set.
                            if (isBidsEmpty(AdRequestController.this)) {
                                setFetchingFlag(AdRequestController.this, false);
                            }
                        }


                    }
                    // Reached after the loop ends. complete ignores it if a result was already
                    // delivered, and the null msg routes to the canRetry or isLoadable branches.
                    onFailure(AdRequestController.this, 0, null);
                }catch (Throwable e){
                    Logger.log("ARH", getPlacementId(AdRequestController.this) + " unknown error", e);
                    // A non-null msg makes complete report this failure with the last flag true.
                    onFailure(AdRequestController.this, -1, "未知错误:" + e.getClass().getSimpleName());
                }
            }
        }).start();
    }

    /**
     * Synchronized so that a tick and a timeout racing on pTimer see one destroyed value. The
     * first call with destroyed false stops the timer and sets destroyed before choosing.
     */
    private synchronized void checkBidding(){
        if(!destroyed) {
            pTimer.stop();

            if (null != adLoader){
                destroyed = true;
                // Result 1 ends the fetch loop. Result 2 clears disabled so the loop can start the
                // next group. Result 0 just returns with destroyed left true.
                int ret = selectResult();
                Logger.log("ARH", placementId + ".retP = " + ret);
                switch (ret){
                    case 1:
                        break;
                    case 2:
                        // Falls through to return, keeping allowed true so the loop pops the next
                        // group.
                        setDisabled(false);
                    default:
                        return;
                }
            }
            // Also reached when adLoader is null, which stops the loop without any result.
            allowed = false;
        }

    }

    /**
     * Has no guard flag of its own, so a tick and the timeout may both run it. Each run stops
     * hTimer and calls reset before selecting.
     */
    private void checkWaterfall(){
        hTimer.stop();
        reset();

        if (adLoader != null){
            // Uses the same codes as checkBidding: 1 stops the loop, 2 clears disabled, and 0
            // leaves the state as it is.
            int ret = selectResult();
            Logger.log("ARH", placementId + ".retH = " + ret);
            switch (ret){
                case 1:
                    break;
                case 2:
                    setDisabled(false);
                default:
                    return;
            }
        }
        allowed = false;
    }


    /*
    * 选择结果
    * */
    private synchronized int selectResult(){

        // Returns 0 (not ready) while the waterfall is marked requesting, while canRequest is
        // false, or while the current bidding group has not been checked (destroyed false).
        if (requesting || !canRequest || !destroyed){
            return 0;
        }
        // 没有缓存和聚合缓存
        if (pool == null && map == null){
            // 2 means there is no candidate yet.
            return 2;
        }
        BidDetail bDetail = null;
        int eB = 0;
        // 聚合服务缓存
        if (map != null){
            // peekTop yields the top waterfall entry and its level; that level is compared with
            // the scaled pool price.
            Pair<BidDetail, Integer> cl = map.peekTop();
            if (cl != null){
                bDetail = cl.first;
                eB = cl.second;
            }
        }
        BidAdapter eCache = null;
        int eC = 0;
        // 竞价平台
        if (pool != null){
            eCache = pool.selectCache(slotIndex);
            if (eCache != null){
                // The price is scaled by 100 and truncated, e.g. 2.5 becomes 250.
                eC = (int) (100 * eCache.adSource.price);
            }
        }

        // A waterfall entry with a negative level only enters this block when a pool entry also
        // exists.
        if ((bDetail != null && eB >= 0) || eCache != null){
            if (bDetail instanceof BidAdapter) {
                // 聚合广告优先级
                if (eCache != null){
                    // Ties go to the waterfall: level 250 against price 2.5 (250) picks bDetail.
                    // The winner and eC go to updateLevels before notifying.
                    boolean isW = eB >= eC;
                    map.updateLevels(isW ? ((BidAdapter) bDetail) : eCache, eC);
                    // 聚合广告优先级高 找聚合渠道回传
                    notifyAdLoaded(isW ? ((BidAdapter) bDetail).adSource : eCache.adSource, isW ? (BidAdapter) bDetail : eCache);
                    return 1;

                }else if (eB >= threshold){
                    // 优先级不低于阈值
                    map.updateLevels(((BidAdapter) bDetail), 0);
                    // Without a pool entry, the waterfall ad wins only if its level reaches the
                    // threshold. For example, level 40 against threshold 50 returns 2, so the next
                    // group can run.
                    notifyAdLoaded(((BidAdapter) bDetail).adSource, (BidAdapter) bDetail);
                    return 1;
                }
                // The top waterfall entry is below the threshold, so there is no result yet.
                return 2;
            }else if (eCache != null){
                // Here bDetail is null or not a BidAdapter, so the pool entry wins on its own.
                Logger.log("ARH", placementId + ".ret " + slotIndex + " - " + eCache.adSource.name);
                notifyAdLoaded(eCache.adSource, eCache);
                return 1;
            }
            Logger.log("ARH", placementId + ".ret" + slotIndex + " = null");
            return 2;
        }
        Logger.log("ARH", placementId + ".ret" + slotIndex + " is null");
        return 2;
    }

    /**
     * A null msg leaves the failure reason to the inherited retry and error state in complete.
     */
    private void fail(int code,String msg){
        complete(false, code, msg, null, null);
    }

    /*
    * 请求成功 返回广告数据回调
    * */
    private void notifyAdLoaded(AdSourceConfig config, BidAdapter bidAdapter){
        complete(true, 0, null, config, bidAdapter);
    }

    /*
    * 结束请求，回调成功或失败结果（只回调一次）
    * */
    private synchronized void complete(boolean success, int code, String msg, AdSourceConfig config, BidAdapter bidAdapter){
        // done makes this one-shot, and synchronized stops two racing callers from both passing
        // the check.
        if (!done){
            done = true;
            if(success) {
                if (null != adLoader) {
                    // onBidComplete is used only when the adapter is a ValueSupplier and the
                    // loader is a BaseBiddingCallback; otherwise onBidResult gets the plain
                    // adapter.
                    if (bidAdapter instanceof ValueSupplier && adLoader instanceof BaseBiddingCallback){
                        ((BaseBiddingCallback) adLoader).onBidComplete(config, (ValueSupplier)bidAdapter);
                    } else {
                        adLoader.onBidResult(config, bidAdapter);
                    }
                }
            }else {
                if (map != null){
                    // On failure, updateLevels receives null with level 0.
                    map.updateLevels(null, 0);
                }
                if (msg != null){
                    if(null != adLoader){
                        // An explicit message is reported with the last flag true.
                        adLoader.onBidFailure(null, code, msg, true);
                    }
                }else if (canRetry()) {
                    if(null != adLoader){
                        // With no message, a timeout code is sent when canRetry holds. Otherwise,
                        // if isLoadable holds, the inherited errorCode and errorMessage are sent,
                        // with defaults. If neither holds, nothing is reported, though done is
                        // already set.
                        adLoader.onBidFailure(null, 992004, "请求超时", false);
                    }
                }else if (isLoadable()) {
                    if(null != adLoader){
                        adLoader.onBidFailure(null, errorCode != 0 ? errorCode : 992001, StringUtils.isNotBlank(errorMessage) ? errorMessage : "未知错误", false);
                    }
                }
            }
        }
    }

    /**
     * Prepares one bidding group without starting it: marks disabled, clears destroyed so
     * checkBidding will act, builds a fresh pool keyed by platform names, and creates pTimer.
     */
    private void setCallback(final AdGroupConfig group){
        Logger.log("ARH", placementId + ".start p" + requestSeq.incrementAndGet());
        setDisabled(true);
        destroyed = false;
        ArrayList<String> arr = new ArrayList<>();
        for (AdSourceConfig config : group.sources){
            arr.add(config.platform);
        }
        pool = new PoolCache(arr);

        // sort doubles as the timer length; zero or a negative value falls back to 3500.
        long delay = group.sort > 0 ? group.sort : 3500;
        // check is the source count; once that many loads are counted, ticks stop waiting.
        final int check = group.sources.size();
        slotIndex = group.level;

        pTimer = new Intervalometer(delay, new Intervalometer.TickListener() {
            @Override
            public void onStart() {
                // Submits one executor task per source, passing the controller as the adapter's
                // callback. A null adapter is reported through the three-argument onFailure, not
                // the static two-argument one.
                for (final AdSourceConfig config : group.sources){
                    getLoadExecutor(AdRequestController.this).execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("ARH", getPlacementId(AdRequestController.this) + ".p load " + config.platform);
                            AdLoader adAdapter = getAdapterFactory(AdRequestController.this).create(config, AdRequestController.this);
                            if (adAdapter != null){
                                adAdapter.loadAd();
                            }else {
                                AdRequestController.this.onFailure(config, 992005, "适配器错误");
                            }
                        }
                    });
                }
            }

            @Override
            public void onTick(long target) {
                // With no pool, the tick goes straight to the check.
                if (getBidListForTick(AdRequestController.this) != null){
                    Logger.log("ARH", getPlacementId(AdRequestController.this) + ".pTick " + target + "&s=" + getBidListForSize(AdRequestController.this).getCachedCount() + "&e=" + getBidListForEnd(AdRequestController.this).getLoadedCount());
                    /*
                    * 竞价返回完成
                    * */
                    if (getBidListForCount(AdRequestController.this).getLoadedCount() >= check){
                        // All sources are counted as loaded, so the check runs now whatever the
                        // mode.
                        Logger.log("ARH", getPlacementId(AdRequestController.this) + ".t" + getRequestCounter(AdRequestController.this).get() + " error");
                        runBiddingCheck(AdRequestController.this);
                        return;
                    }
                    /*0 ：等待所有竞价返回，1：当前有竞价返回就就行*/
                    if (getSlotIndex(AdRequestController.this) == 1){
                        // slotIndex 1 proceeds once any bid is cached; any other level waits until
                        // isAllLoaded.
                        if (!getBidListForStart(AdRequestController.this).hasCache()){
                            return;
                        }
                    }else {
                        if (!getBidListForFinish(AdRequestController.this).isAllLoaded()){
                            return;
                        }
                    }
                }
                // checkBidding acts once per group through destroyed, so later ticks after a
                // successful check do nothing.
                runBiddingCheck(AdRequestController.this);

            }

            @Override
            public void onTimeout() {
                Logger.log("ARH", getPlacementId(AdRequestController.this) + ".pTimeout");
                // The timeout forces a check with whatever bids have arrived.
                runBiddingCheck(AdRequestController.this);
            }
        });
    }

    /*
     * 瀑布流请求
     * */
    private void startWaterfall(final LinkedList<AdSourceConfig> bids){
        // requesting is set first so the fetch loop does not launch this again. hTimer has a fixed
        // length of 3500 and is started at once.
        Logger.log("ARH", "start " + placementId + ", h.size = " + bids.size());
        requesting = true;
        ArrayList<String> tmp = new ArrayList<>();
        for (AdSourceConfig cfg : bids){
            tmp.add(cfg.platform);
        }
        map = new PriorityCache(tmp);
        hTimer = new Intervalometer(3500, new Intervalometer.TickListener() {
            @Override
            public void onTick(long target) {
                // A tick checks once every registered entry is ready; otherwise it only logs.
                if (getWaterfallQueue(AdRequestController.this) == null){
                    Logger.log("ARH", getPlacementId(AdRequestController.this) + ".hRet == null");
                    runWaterfallCheck(AdRequestController.this);
                }else if (getWaterfallCache(AdRequestController.this).isAllReady()){
                    runWaterfallCheck(AdRequestController.this);
                }else {
                    Logger.log("ARH", getPlacementId(AdRequestController.this) + ".hTick " + target);
                }
            }

            @Override
            public void onStart() {
                for (final AdSourceConfig config : bids){
                    getLoadExecutor(AdRequestController.this).execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("ARH", getPlacementId(AdRequestController.this) + ".h load: " + config.platform);
                            AdLoader adAdapter = getAdapterFactory(AdRequestController.this).create(config, AdRequestController.this);
                            // The adapter is registered before loadAd so the cache knows the entry
                            // before it reports. Adapters that are not BidDetail fail with 992005.
                            if (adAdapter instanceof BidDetail){
                                getWaterfallList(AdRequestController.this).register(((BidDetail) adAdapter));
                                adAdapter.loadAd();
                            }else {
                                AdRequestController.this.onFailure(config, 992005, "适配器错误");
                            }
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                Logger.log("ARH", getPlacementId(AdRequestController.this) + ".hTimeout");
                // The timeout checks with whatever entries are ready.
                runWaterfallCheck(AdRequestController.this);
            }
        }).start();
    }








    /**
     * These static accessors expose private and inherited state to the anonymous callbacks, and
     * several names map to the same field. This one stores the percent threshold used when only a
     * waterfall ad is available.
     */
    public static int setThreshold(AdRequestController adRequestController, int t) {
        return adRequestController.threshold = t;
    }

    /**
     * Routes to fail and then complete.
     */
    public static void onFailure(AdRequestController adRequestController, int pos, String msg) {
        adRequestController.fail(pos,msg);
    }

    /**
     * Reads allowed, as do isFetching and isFetchingChecked.
     */
    public static boolean isFetchingFlag(AdRequestController adRequestController) {
        return adRequestController.allowed;
    }

    public static void runWaterfallCheck(AdRequestController adRequestController){
        adRequestController.checkWaterfall();
    }

    /**
     * Writes allowed, as does setFetching.
     */
    public static boolean setFetchingFlag(AdRequestController adRequestController, boolean allowed) {
        return adRequestController.allowed = allowed;
    }

    /**
     * Returns the same map as getWaterfallList and getWaterfallQueue; null until startWaterfall
     * runs.
     */
    public static PriorityCache getWaterfallCache(AdRequestController adRequestController) {
        return adRequestController.map;
    }

    public static PriorityCache getWaterfallList(AdRequestController adRequestController) {
        return adRequestController.map;
    }

    public static AtomicInteger getRequestCounter(AdRequestController adRequestController) {
        return adRequestController.requestSeq;
    }

    /**
     * Returns the same pool field as every other getBidListFor accessor.
     */
    public static PoolCache getBidListForTick(AdRequestController adRequestController) {
        return adRequestController.pool;
    }

    public static ExecutorService getLoadExecutor(AdRequestController adRequestController) {
        return adRequestController.loadExecutor;
    }

    public static PoolCache getBidListForSize(AdRequestController adRequestController) {
        return adRequestController.pool;
    }

    public static String getPlacementId(AdRequestController adRequestController) {
        return adRequestController.placementId;
    }

    public static PoolCache getBidListForEnd(AdRequestController adRequestController) {
        return adRequestController.pool;
    }

    public static int getSlotIndex(AdRequestController adRequestController) {
        return adRequestController.slotIndex;
    }

    public static void startWaterfallFor(AdRequestController adRequestController, LinkedList<AdSourceConfig> list) {
        adRequestController.startWaterfall(list);
    }
    public static boolean isWaterfallRunning(AdRequestController adRequestController) {
        return adRequestController.requesting;
    }

    /**
     * Returns canRequest, as does isBidsEmpty; while it is true, the loop will not start a
     * waterfall.
     */
    public static boolean hasNoBids(AdRequestController adRequestController) {
        return adRequestController.canRequest;
    }

    public static void startBiddingFor(AdRequestController adRequestController, AdGroupConfig adGroupConfig) {
        adRequestController.setCallback(adGroupConfig);
    }

    public static PoolCache getBidListForStart(AdRequestController adRequestController) {
        return adRequestController.pool;
    }

    public static boolean setFetching(AdRequestController adRequestController,boolean flag) {
        return adRequestController.allowed = flag;
    }

    public static void runBiddingCheck(AdRequestController adRequestController) {
        adRequestController.checkBidding();
    }

    public static PoolCache getBidListForCount(AdRequestController adRequestController) {
        return adRequestController.pool;
    }

    public static PoolCache getBidListForFinish(AdRequestController adRequestController) {
        return adRequestController.pool;
    }

    /**
     * Returns disabled, as does isBiddingDone. setCallback sets it, and a check returning 2 clears
     * it.
     */
    public static boolean isBiddingActive(AdRequestController adRequestController) {
        return adRequestController.disabled;
    }

    public static boolean isFetching(AdRequestController adRequestController) {
        return adRequestController.allowed;
    }

    public static boolean isBidsEmpty(AdRequestController adRequestController) {
        return adRequestController.canRequest;
    }

    public static boolean isFetchingChecked(AdRequestController adRequestController) {
        return adRequestController.allowed;
    }

    /**
     * Returns the latest group's timer, which is null before the first setCallback.
     */
    public static Intervalometer getBidTimer(AdRequestController adRequestController) {
        return adRequestController.pTimer;
    }

    public static boolean isBiddingDone(AdRequestController adRequestController) {
        return adRequestController.disabled;
    }

    public static PriorityCache getWaterfallQueue(AdRequestController adRequestController) {
        return adRequestController.map;
    }
    public static AdCreator getAdapterFactory(AdRequestController adRequestController) {
        return adRequestController.adapterFactory;
    }
}
