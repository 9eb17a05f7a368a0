/*
 * Tracks each registered bid's state as one integer: -1 while pending, -2 after failure, and its
 * bid price once restored. The readiness checks read these states to decide when bidding can end,
 * peekTop picks a priced entry, and updateLevels reports the outcome to every registered bid,
 * naming the winner by reference. Of ids only the size is used, compared with the number of
 * registered entries.
 */
package com.zj.zjsdkplug.internal.cache;

import android.util.Pair;

import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 优先级映射表
 */
public class PriorityCache {
    private static final String TAG = "HMap";
    /**
     * 优先级集，值>=0表示有效
     */
    private final ConcurrentHashMap<BidDetail, Integer> keyPriorities;
    /**
     * 全部广告源标识集
     */
    private final Vector<String> ids;

    public PriorityCache(Collection<String> collection) {
        this.keyPriorities = new ConcurrentHashMap<>();
        this.ids = new Vector<>();
        ids.addAll(collection);
    }

    /**
     * 状态转换
     */
    private int toLevel(int lc) {
        // 0 maps to LEVEL_TWO, -1 to LEVEL_THREE, and everything else, including -2 and positive
        // prices, to LEVEL_ONE.
        return lc == 0 ? Status2.LEVEL_TWO : (lc == -1 ? Status2.LEVEL_THREE : Status2.LEVEL_ONE);
    }

    /**
     * 查询最后一个有效优先级的条目
     *
     * @return {@link Map.Entry}，没有时为 null
     */
    private Map.Entry<BidDetail, Integer> findLatestEntry() {
        Map.Entry<BidDetail, Integer> ei = null;
        try {
            // The map iterates in hash order, so the entry kept is the last priced one visited,
            // neither the highest price nor the latest added.
            for (Map.Entry<BidDetail, Integer> e : keyPriorities.entrySet()) {
                if (e != null && e.getValue() != null && e.getValue() >= 0) {
                    ei = e;
                }
            }
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
        return ei;
    }

    /**
     * @return 最后一个有效优先级的广告及其优先级，没有时为 null
     */
    public Pair<BidDetail, Integer> peekTop() {
        Pair<BidDetail, Integer> info = null;
        if (keyPriorities.size() != 0) {
            Map.Entry<BidDetail, Integer> ei = findLatestEntry();
            if (ei != null) {
                info = new Pair<>(ei.getKey(), ei.getValue());
            }
        }
        return info;
    }

    /**
     * 向各广告通报竞价结果
     *
     * @param curt 当前展示广告
     */
    public void updateLevels(BidAdapter curt, int btp) {
        List<Integer> hps = new ArrayList<>();
        for (Integer integer : keyPriorities.values()) {
            if (integer != null && integer >= 0) {
                hps.add(integer);
            }
        }
        // A positive btp joins the prices so an outside bid can raise the top values.
        if (btp > 0) {
            hps.add(btp);
        }
        Collections.sort(hps, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        // i1 is the top price and i2 the second price plus 10, capped at i1, or i1 - 10 floored at
        // 0 when only one price exists: 50 and 30 give 40, 50 and 45 give 50, a lone 50 gives 40,
        // none gives 0 and 0.
        int i1 = Math.max(0, hps.isEmpty() ? 0 : hps.get(0));
        int i2 = Math.min(i1,
                Math.max(0, hps.size() > 1 ? hps.get(1) + 10 : i1 - 10)
        );
        Logger.debug(TAG, "h.i1 = " + i1 + " & i2 = " + i2);
        for (Map.Entry<BidDetail, Integer> ei : keyPriorities.entrySet()) {
            BidDetail key = ei.getKey();
            if (key == null) {
                continue;
            }
            // Only the exact object passed as curt is told it won; with a null curt every bid
            // loses and the type sent is -1.
            boolean success = key == curt;
            key.reportBidResult(success,
                    i1,
                    i2,
                    curt != null ? curt.adSource.type : -1,
                    toLevel(ei.getValue())
            );
        }
    }

    /**
     * 注册广告优先级
     */
    public void register(BidDetail id) {
        // Registering overwrites any earlier state, so a re-registered bid is pending again.
        keyPriorities.put(id, -1);
    }

    /**
     * 将请求标识匹配的广告优先级更新为-2
     */
    public void markFailed(String bid) {
        BidDetail adapter = null;
        // Only the first matching key is marked; Objects.equals lets a null bid match a null
        // request id, and keys whose getRequestId throws are skipped.
        for (BidDetail ei : keyPriorities.keySet()) {
            try {
                if (Objects.equals(ei.getRequestId(), bid)) {
                    adapter = ei;
                    break;
                }
            } catch (Throwable ignored) {
            }
        }
        if (adapter != null) {
            keyPriorities.put(adapter, -2);
        }
    }

    /**
     * 恢复当前广告的优先级状态
     *
     * @param adapter 恢复的广告适配器
     */
    public void restore(BidDetail adapter) {
        keyPriorities.put(adapter, adapter.getBidPrice());
    }

    /**
     * @return 广告是否已全部注册且都不再是-1
     */
    public boolean isAllReady() {
        // Only counts are compared: registered entries must number as many as ids and none may be
        // -1; failed entries (-2) count as ready.
        boolean haf = ids.size() == keyPriorities.size();
        if (haf) {
            for (Map.Entry<BidDetail, Integer> entry : keyPriorities.entrySet()) {
                if (entry.getValue() == -1) {
                    haf = false;
                    break;
                }
            }
        }
        Logger.debug(TAG, "haf = " + haf);
        return haf;
    }

    public boolean isAllPending() {
        boolean hat = true;
        try {
            // An empty map counts as all pending, so this is true before anything is registered.
            if (keyPriorities.size() > 0) {
                for (Map.Entry<BidDetail, Integer> entry : keyPriorities.entrySet()) {
                    if (entry.getValue() != -1) {
                        hat = false;
                        break;
                    }
                }
            }
        } catch (Throwable ignore) {
            Logger.printStackTrace(ignore);
        }
        Logger.debug(TAG, hat ? "hat =true" : "hat = false");
        return hat;
    }

    public boolean isAllValid() {
        boolean hns = true;
        try {
            // An empty map counts as all valid; otherwise any pending or failed entry makes it
            // false.
            if (keyPriorities.size() > 0) {
                for (Map.Entry<BidDetail, Integer> entry : keyPriorities.entrySet()) {
                    if (entry.getValue() < 0) {
                        hns = false;
                        break;
                    }
                }
            }
        } catch (Throwable ignore) {
            Logger.printStackTrace(ignore);
        }
        Logger.debug(TAG, "hns = " + hns);
        return hns;
    }

    /**
     * 状态
     */
    public static class Status2 {
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
        public static final int LEVEL_THREE = 3;
        public static final int LEVEL_FOUR = 4;
    }
}
