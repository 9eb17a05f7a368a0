package com.zj.zjsdkplug.internal.cache;

import com.zj.zjsdkplug.internal.adcore.AdContext;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * The ads of one waterfall level: which items were requested, which failed, and the ads that
 * loaded (by item name, in the order they arrived).
 */
public class AdPool {
    public final Set<String> requested = new HashSet<>();
    public final Set<String> failed = new HashSet<>();
    public final LinkedHashMap<String, LinkedList<AdContext>> ads = new LinkedHashMap<>();

    public synchronized void request(String name) {
        requested.add(name);
        // A new request clears an earlier failure, so canAccept and isLoading treat the item as
        // pending again.
        failed.remove(name);
    }

    public synchronized void removeRequest(String name) {
        requested.remove(name);
    }

    public synchronized void markFailed(String name) {
        failed.add(name);
    }

    public synchronized boolean isRequested(String name) {
        return requested.contains(name);
    }

    /**
     * An item's ads are taken once; a second load of the same item is not kept.
     */
    public synchronized boolean canAccept(String name) {
        return !ads.containsKey(name) && !failed.contains(name);
    }

    /**
     * The same ad object is stored count times, so each poll of this item hands back that one
     * object and each copy counts in size(). Any list already under name is replaced. A count of 0
     * or less stores an empty list, which still blocks canAccept.
     */
    public synchronized void put(String name, int count, AdContext ad) {
        LinkedList<AdContext> list = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            list.add(ad);
        }
        ads.put(name, list);
    }

    public synchronized int size() {
        int n = 0;
        for (LinkedList<AdContext> list : ads.values()) {
            n += list.size();
        }
        return n;
    }

    /**
     * True while a requested item has neither loaded nor failed.
     */
    public synchronized boolean isLoading() {
        for (String name : requested) {
            if (!ads.containsKey(name) && !failed.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one ad of the named item, or null.
     */
    public synchronized AdContext poll(String name) {
        LinkedList<AdContext> list = ads.get(name);
        if (list == null || list.isEmpty()) {
            return null;
        }
        AdContext ad = list.poll();
        // Dropping the emptied list lets canAccept take the item again once its ads are used up,
        // unless it is marked failed.
        if (list.isEmpty()) {
            ads.remove(name);
        }
        return ad;
    }

    public synchronized void clear() {
        requested.clear();
        failed.clear();
        ads.clear();
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, LinkedList<AdContext>> e : ads.entrySet()) {
            // Two entries "a" with 2 ads and "b" with 1 give "ax2 bx1".
            sb.append(e.getKey()).append('x').append(e.getValue().size()).append(' ');
        }
        return sb.toString().trim();
    }
}
