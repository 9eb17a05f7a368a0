/*
 * Process-wide, lazily created cache of per-session notification flags, keyed by session id and
 * held in a concurrent map so callers on different threads can read and write it.
 */
package com.netease.nim.uikit.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionStateCache {

    private Map<String,Boolean> mSessionNoticeStateMap = new ConcurrentHashMap<>();

    private static SessionStateCache instance;
    /**
     * Double-checked creation: only the first caller that finds no instance builds one, under the
     * class lock.
     */
    public static SessionStateCache getInstance(){
        if(instance == null) {
            synchronized (SessionStateCache.class) {
                if(instance == null) {
                    instance = new SessionStateCache();
                }
            }
        }
        return instance;
    }


    public Map<String, Boolean> getmSessionNoticeStateMap() {
        if(mSessionNoticeStateMap == null){
            mSessionNoticeStateMap = new ConcurrentHashMap<>();
        }
        return mSessionNoticeStateMap;
    }

    /** Keeps whether the session's messages notify (true) or are muted (false). */
    public void refreshNotice(String sessionId, boolean notice) {
        getmSessionNoticeStateMap().put(sessionId, notice);
    }

}
