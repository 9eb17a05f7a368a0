// Stand-in for the ZJ task-wall SDK config (com.zj.task.ZJTaskConfig).
package com.zj.task;

public class ZJTaskConfig {
    public final String taskId;
    public final String userId;
    public final String deviceId;
    public final String[] adIds;
    public final String wxAppId;
    public final InitListener initListener;

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(int errorCode, String message);
    }

    private ZJTaskConfig(Builder b) {
        taskId = b.taskId;
        userId = b.userId;
        deviceId = b.deviceId;
        adIds = b.adIds;
        wxAppId = b.wxAppId;
        initListener = b.initListener;
    }

    public static class Builder {
        private final String taskId;
        private final String userId;
        private String deviceId;
        private String[] adIds = new String[0];
        private String wxAppId;
        private InitListener initListener;

        public Builder(String taskId, String userId) {
            this.taskId = taskId;
            this.userId = userId;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder adId(String rewardId, String interstitialId, String bannerId, String nativeId) {
            this.adIds = new String[]{rewardId, interstitialId, bannerId, nativeId};
            return this;
        }

        public Builder wxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder initListener(InitListener listener) {
            this.initListener = listener;
            return this;
        }

        public ZJTaskConfig build() {
            return new ZJTaskConfig(this);
        }
    }
}
