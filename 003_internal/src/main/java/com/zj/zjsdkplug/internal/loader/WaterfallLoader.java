package com.zj.zjsdkplug.internal.loader;

import android.os.Handler;
import android.os.Looper;

import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.cache.AdCache;
import com.zj.zjsdkplug.internal.cache.AdPool;
import com.zj.zjsdkplug.internal.config2.ConfigGroup;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Loads one slot: first its bidding items (all at once; the highest price wins once every item
 * has answered or the bidding time is up), then, if no bid came back, its levels one after the
 * other (all items of a level at once; once the level has settled, the first item in level order
 * that loaded wins). Each item's ad comes from the slot's AdFactory; the base class keeps the
 * results and reports each item through callback; the winner or the final failure goes to the
 * slot's AdLoadListener.
 */
public class WaterfallLoader extends AdLoader {
    public static final String TAG = "Waterfall";
    /**
     * How long bidding waits for the last item before it settles with what came back.
     */
    public static long bidTimeoutMs = 5000;

    public final String posId;
    public final AdFactory factory;
    public final com.zj.zjsdkplug.internal.adcore.AdLoadListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LinkedList<ConfigGroup> levels;
    /**
     * Starts before the first level. nextLevel increments before reading, so its first call reads
     * level 0.
     */
    public int levelIndex = -1;
    /**
     * Items of the stage being settled. It is null between stages, and check does nothing then.
     */
    public List<ItemConfig> current;
    public boolean finished;
    public final Runnable bidTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (WaterfallLoader.this) {
                timedOut = true;
            }
            check();
        }
    };

    public WaterfallLoader(String posId, AdFactory factory, com.zj.zjsdkplug.internal.adcore.AdLoadListener listener) {
        this.posId = posId;
        this.factory = factory;
        this.listener = listener;
        this.adPool = new AdPool();
    }

    public void load(LinkedList<ItemConfig> items, LinkedList<ConfigGroup> levels) {
        this.levels = levels;
        active = true;
        if (items != null && !items.isEmpty()) {
            adCache = new AdCache();
            // Every bidder is expected before any starts, so one answering at once cannot make the
            // bidding look settled.
            timedOut = false;
            for (ItemConfig item : items) {
                adCache.expect(item.name);
            }
            handler.postDelayed(bidTimeout, bidTimeoutMs);
            current = items;
            start(items);
            // Settles now if every item answered during start; later answers come through
            // checkLater.
            check();
        } else {
            nextLevel();
        }
    }

    /**
     * Loads just the given level.
     */
    public void load(ConfigGroup level) {
        LinkedList<ConfigGroup> one = new LinkedList<>();
        one.add(level);
        load(null, one);
    }

    public void start(List<ItemConfig> items) {
        for (ItemConfig item : items) {
            if (finished) {
                return;
            }
            AdContext ad = null;
            try {
                ad = factory.createAd(item, this);
            } catch (Throwable t) {
                ZjLogger.logWarnGatedWithStack(TAG, "createAd " + item.name, t);
            }
            // An item with no ad counts as failed, so its stage can still settle.
            if (ad == null) {
                onFailure(item, 991005, "没有匹配的适配器，请检查依赖项");
                continue;
            }
            try {
                ad.loadAd();
            } catch (Throwable t) {
                ZjLogger.logWarnGatedWithStack(TAG, "loadAd " + item.name, t);
                onFailure(item, 992002, t.getClass().getSimpleName());
            }
        }
    }

    public void nextLevel() {
        levelIndex++;
        if (levels == null || levelIndex >= levels.size()) {
            finish(null, null);
            return;
        }
        List<ItemConfig> items = levels.get(levelIndex).items;
        // All items are requested before any starts, so the pool keeps loading until each one has
        // answered.
        adPool.clear();
        for (ItemConfig item : items) {
            adPool.request(item.name);
        }
        current = items;
        // An empty level is skipped at once.
        if (items.isEmpty()) {
            nextLevel();
            return;
        }
        start(items);
        check();
    }

    @Override
    public synchronized void onFailure(ItemConfig item, int errCode, String errMsg) {
        super.onFailure(item, errCode, errMsg);
        // check runs later on the main thread, outside this lock and outside the item's callback.
        handler.post(checkLater);
    }

    @Override
    public synchronized void onLoaded(ItemConfig item, AdContext adContext) {
        super.onLoaded(item, adContext);
        handler.post(checkLater);
    }

    public final Runnable checkLater = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    /**
     * Settles the bidding or the current level once nothing is outstanding.
     */
    public void check() {
        ItemConfig winnerItem = null;
        AdContext winner = null;
        boolean next = false;
        synchronized (this) {
            if (finished || current == null) {
                return;
            }
            if (adCache != null) {
                if (!adCache.isSettled() && !timedOut) {
                    return;
                }
                handler.removeCallbacks(bidTimeout);
                timedOut = true;
                BiddingAd best = adCache.best();
                AdCache cache = adCache;
                // Cleared so the bidding settles only once; later checks look at the levels.
                adCache = null;
                if (best != null) {
                    int second = cache.secondPrice(best);
                    for (BiddingAd ad : cache.ads) {
                        try {
                            // Each bidder hears the outcome: the win flag, the winning price, the
                            // second price, and a last value of 0 for the winner and 1 for the
                            // others.
                            ad.onBidResult(ad == best, best.getEcpm(), second, 0, ad == best ? 0 : 1);
                        } catch (Throwable t) {
                            ZjLogger.logWarnGatedStackOnly(TAG, t);
                        }
                    }
                    winner = (AdContext) best;
                    winnerItem = winner.itemConfig;
                } else {
                    next = true;
                }
            } else {
                if (adPool.isLoading()) {
                    return;
                }
                // The first item in level order wins, not the first to load. With A listed before
                // B, A wins if both loaded, however early B came; B wins only when A failed.
                for (ItemConfig item : current) {
                    AdContext ad = adPool.poll(item.name);
                    if (ad != null) {
                        winnerItem = item;
                        winner = ad;
                        break;
                    }
                }
                if (winner == null) {
                    next = true;
                }
            }
            if (next) {
                current = null;
            }
        }
        // Called outside the lock so the listener and the next level's loads do not run while
        // holding it.
        if (winner != null) {
            finish(winnerItem, winner);
        } else if (next) {
            nextLevel();
        }
    }

    public void finish(ItemConfig item, AdContext ad) {
        synchronized (this) {
            // Only the first finish reports.
            if (finished) {
                return;
            }
            finished = true;
            active = false;
        }
        // Also reached when no bidding ran; removing a callback that is not queued does nothing.
        handler.removeCallbacks(bidTimeout);
        if (listener == null) {
            return;
        }
        if (ad != null) {
            listener.onLoaded(item, ad);
        } else {
            // every item failed: the last platform error is passed on
            int code = errorCode != 0 ? errorCode : 991003;
            String msg = errorMessage != null ? errorMessage : "广告数据为空，请稍后重新请求，不要频繁重复请求广告";
            listener.onFailed(null, code, msg, false);
        }
    }
}
