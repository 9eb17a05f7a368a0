/*
 * Pools ad adapters by name with a weight and picks one either as the first found or at random in
 * proportion to the weights. names fixes the expected sources, put and remove manage cached
 * entries, and markLoaded records names counted separately; isAllLoaded compares both counts with
 * the expected total. Mutators are synchronized, while picking reads the concurrent maps directly.
 */
package com.zj.zjsdkplug.internal.cache;

import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.log.Logger;

import java.util.Collection;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PoolCache {
    private final ConcurrentHashMap<String, Integer> priorities;
    private final ConcurrentHashMap<String, BidAdapter> sources;
    private final Vector<String> loaded;
    private final Vector<String> names;

    public PoolCache(Collection<String> ks) {
        priorities = new ConcurrentHashMap<>();
        sources = new ConcurrentHashMap<>();
        loaded = new Vector<>();
        names = new Vector<>();
        names.addAll(ks);

    }

    /**
     * Returns the first non-null adapter in the map's hash iteration order, not the order entries
     * were put.
     */
    private BidAdapter pickFirst() {
        BidAdapter adapter = null;
        if (priorities.size() > 0) {
            Collection<BidAdapter> bids = sources.values();
            if (!bids.isEmpty()) {
                for (Object value : bids.toArray()) {
                    if (value != null) {
                        adapter = (BidAdapter) value;
                        break;
                    }
                }
            }
        }
        return adapter;
    }

    private BidAdapter pickWeighted() {
        BidAdapter bid = null;
        if (priorities.size() > 0) {
            if (priorities.size() > 1) {
                // 按权重累加区间，随机选取落入的区间
                TreeMap<Double, String> keys = new TreeMap<>();
                for (Map.Entry<String, Integer> entry : priorities.entrySet()) {
                    double max = keys.size() == 0 ? 0 : keys.lastKey();
                    double next = entry.getValue() + max;
                    // A zero weight is stored under key 0, which the strictly-greater lookup never
                    // picks; if every weight is zero the tail map is empty, firstKey throws and
                    // selectCache returns null.
                    if (next == max) {
                        keys.put((double) 0, entry.getKey());
                    } else {
                        keys.put(next, entry.getKey());
                    }
                }
                double lsm = keys.lastKey();
                double s1 = lsm * Math.random();
                NavigableMap<Double, String> tail = keys.tailMap(s1, false);
                Double skid = tail.firstKey();
                String kname = keys.get(skid);
                if (kname != null) {
                    return sources.get(kname);
                }
            }

            bid = (BidAdapter) sources.values().toArray()[0];
        }
        return bid;
    }

    public synchronized int getLoadedCount() {
        return loaded.size();
    }

    /**
     * ret 1 picks the first cached adapter and any other value picks by weight; errors are logged
     * and give null.
     */
    public BidAdapter selectCache(int ret) {
        BidAdapter result = null;
        try {
            if (ret == 1) {
                result = pickFirst();
            } else {
                result = pickWeighted();
            }
        } catch (Throwable t) {
            Logger.error("PMap", "get ret" + ret + " error", t);
        }
        return result;
    }

    public synchronized void put(String key, int wight, BidAdapter cache) {
        priorities.put(key, wight);
        sources.put(key, cache);
    }

    public synchronized boolean isNotCached(String name) {
        return !priorities.containsKey(name);
    }

    public synchronized boolean contains(String name) {
        return names.contains(name);
    }

    public synchronized void markLoaded(String name) {
        loaded.add(name);
    }

    public synchronized int getCachedCount() {
        return priorities.size();
    }

    public synchronized void remove(String name) {
        priorities.remove(name);
        sources.remove(name);
    }

    public synchronized boolean hasCache() {
        return priorities.size() > 0;
    }

    public synchronized boolean isAllLoaded() {
        // loaded may hold duplicates, since markLoaded never checks, and each copy counts; three
        // names with one cached and two loaded entries count as all loaded.
        return getCachedCount() + getLoadedCount() >= names.size();
    }
}
