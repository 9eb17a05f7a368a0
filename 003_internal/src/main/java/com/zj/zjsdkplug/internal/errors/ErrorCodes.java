/*
 * Pairs of a numeric error code and a message, one for a null context and one for a null appId.
 */
package com.zj.zjsdkplug.internal.errors;

import android.util.Pair;

public interface ErrorCodes {

    Pair<Integer, String> contextNullError = new Pair<>(90001, "context is null");
    Pair<Integer, String> appIdNullError = new Pair<>(90002, "appId is null");
}
