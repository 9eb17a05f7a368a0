/*
 * Holds the SDK settings that a ZjDspConfig.Builder collects: application context, app id, debug
 * flag, WeChat open id and a custom controller. The constructor is private, so instances come only
 * from Builder.build, which copies the builder's current values into a new config. The config has
 * getters but no setters, so its values stay fixed after build. Unset builder values fall back to
 * null for the app id, context and controller, true for debug and an empty string for the open id.
 */
package com.zj.zjdsp;

import android.app.Application;
import android.content.Context;

/**
 * zjdsp配置
 */
public class ZjDspConfig {
    /**
     * applicationContext
     */
    private Context applicationContext;
    /**
     * appId
     */
    private String appId;
    /**
     * 是否为调试模式
     *
     * 默认 true
     */
    private boolean debug;
    /**
     * 微信openId
     */
    private String wxOpenId;
    /**
     * 自定义控制器
     */
    private ZjDspCustomController customController;


    private ZjDspConfig() {
    }

    /**
     * 获取appId
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取context
     *
     * @return context
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 获取ZjDspCustomController
     *
     * @return customController
     */
    public ZjDspCustomController getCustomController() {
        return customController;
    }

    /**
     * 获取wxOpenId
     *
     * @return wxOpenId
     */
    public String getWXOpenId() {
        return wxOpenId;
    }

    /**
     * 获取调试模式标记
     *
     * @return debug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * 创建ZjDspConfig.Builder 用于构造 ZjDspConfig配置信息
     */
    public static class Builder {

        /**
         * applicationContext
         */
        private Context applicationContext = null;
        /**
         * appId
         */
        private String appId = null;
        /**
         * 是否为调试模式
         */
        private boolean debug = true;
        /**
         * openId
         */
        private String wxOpenId = "";
        /**
         * 自定义控制器
         */
        private ZjDspCustomController customController;

        /**
         * A builder class for creating {@link ZjDspConfig}.
         *
         * @param appContext context, stored as its application context.
         */
        public Builder(Context appContext) {
            // A null context leaves applicationContext null. An Application is kept as is, and any
            // other context is swapped for its application context, so the config never holds a
            // shorter-lived context such as an Activity.
            if (appContext != null) {
                applicationContext = appContext instanceof Application ? appContext : appContext.getApplicationContext();
            }
        }

        /**
         * The setters do no validation, so a null or empty app id is stored unchanged. Each setter
         * returns the builder so calls can be chained.
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder wxOpenId(String data) {
            this.wxOpenId = data;
            return this;
        }

        public Builder customController(ZjDspCustomController controller) {
            this.customController = controller;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        /**
         * 构建ZjDspConfig
         * @return ZjDspConfig
         */
        public ZjDspConfig build() {
            // Each call makes a new config, so changing the builder afterwards does not change
            // configs already built.
            ZjDspConfig config = new ZjDspConfig();
            config.applicationContext = applicationContext;
            config.appId = appId;
            config.debug = debug;
            config.wxOpenId = wxOpenId;
            config.customController = customController;
            return config;
        }
    }
}
