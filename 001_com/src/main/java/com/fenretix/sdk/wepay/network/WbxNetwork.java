package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenretix.volley.oio.OIO;

/**
 * 网络顶层接口。
 */
public interface WbxNetwork {
    /**
     * Delegates to the single WbxNetworkImpl instance, so every caller shares one OIO map and one
     * current environment.
     */
    static WbxNetwork getInstance() {
        return WbxNetworkImpl.getInstance();
    }

    /**
     * 描述：获取连接管理器。
     *
     * @return 返回连接管理器。
     */
    ConnectivityManager getConnectivityManager();

    /**
     * 获取应用上下文。
     *
     * @return 返回上下文。
     */
    Context getContext();

    /**
     * 描述：获取当前环境对应的 OIO 实例。
     *
     * @return 返回 OIO 的实例。
     */
    OIO getOIO();

    /**
     * 判断当前是否为生产环境
     *
     * @return 生产环境返回 true，否则返回 false。
     */
    boolean isPro();
}
