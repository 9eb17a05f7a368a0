/*
 * A static registry that maps each API interface to one implementation instance and returns those
 * shared instances through typed getters.
 */
package com.fenretix.sdk.wepay.kernel.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.utils.property.Lazy;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {

    /**
     * The supplier below builds the map of all three services; every getter reads this same map.
     */
    private static final Lazy<Map<Class<?>, Object>> K_SERVICE_STORAGE_LAZY = new Lazy<>(() -> {

        Map<Class<?>, Object> holder = new HashMap<>();

        holder.put(BizApiService.class, new BizApiServiceImpl());
        holder.put(StyleApiService.class, new StyleApiServiceImpl());
        holder.put(HideApiService.class, new HideApiServiceImpl());

        return holder;
    });

    public static BizApiService getBizApi() {
        return getService(BizApiService.class);
    }

    public static HideApiService getHideApi() {
        return getService(HideApiService.class);
    }

    /**
     * Returns null for a class that is not a key. The unchecked cast holds because each key is
     * stored with an instance of that same interface.
     */
    @Nullable
    private static <T> T getService(@NonNull Class<T> clazz) {
        Object service = K_SERVICE_STORAGE_LAZY.getValue().get(clazz);
        if (service == null) {
            return null;
        }

        return (T) service;
    }

    public static StyleApiService getStyleApi() {
        return getService(StyleApiService.class);
    }

}
