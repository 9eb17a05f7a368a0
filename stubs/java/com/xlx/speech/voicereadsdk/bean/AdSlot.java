// Stand-in for the XLX voice-reading ad SDK request (com.xlx.speech.voicereadsdk.bean.AdSlot).
package com.xlx.speech.voicereadsdk.bean;

public class AdSlot {
    public final String userId;
    public final String mediaUserId;
    public final String resourceId;
    public final String nickname;

    private AdSlot(Builder b) {
        userId = b.userId;
        mediaUserId = b.mediaUserId;
        resourceId = b.resourceId;
        nickname = b.nickname;
    }

    public static class Builder {
        private String userId;
        private String mediaUserId;
        private String resourceId;
        private String nickname;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder mediaUserId(String mediaUserId) {
            this.mediaUserId = mediaUserId;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder resourceId(String resourceId) {
            return setResourceId(resourceId);
        }

        /** Also looked up by reflection. */
        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
