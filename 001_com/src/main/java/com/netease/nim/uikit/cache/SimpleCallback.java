package com.netease.nim.uikit.cache;

/**
 * The answer of a cache lookup that may have to ask the SDK first.
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
