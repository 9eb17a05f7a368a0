/*
 * Static entry points that forward initialization, loading, readiness checks and fragment
 * retrieval to the shared AdManager instance, keeping no state of their own. Requests travel as
 * AdRequest2 objects, which only their nested Builder can create. The builder fixes the slot id
 * when it is constructed, collects optional settings through chained setters, and build copies
 * every collected value into the request's public fields.
 */
package com.zj.zjsdkplug.internal.facade;

import android.content.Context;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.manager.AdManager;

/**
 * 对内SDK接口
 *
 */
public class SdkFacade {

    public static void init(Context context) {
        AdManager.getInstance().init(context);
    }

    /**
     * Despite its name, this calls load on the manager, not init, passing the context and request
     * through unchanged.
     */
    public static void initWithRequest(Context context, AdRequest2 request) {
        AdManager.getInstance().load(context, request);
    }

    public static boolean isReady() {
        return AdManager.getInstance().isReady();
    }

    public static ZjFragment getFragment() {
        return AdManager.getInstance().getFragment();
    }

    /**
     * Immutable only by convention: every field is public and can be reassigned after build.
     * Values never set on the builder stay null, and timeout stays 0.
     */
    public static class AdRequest2 {
        public String slotId;
        public Listener listener;
        public Callback callback;
        public int timeout;
        public String title;
        public String subtitle;
        public String userId;

        /**
         * Private, so a request can only come from Builder.build, which passes itself in to be
         * copied field by field.
         */
        private AdRequest2(Builder builder) {
            slotId = builder.slotId;
            listener = builder.listener;
            callback = builder.callback;
            timeout = builder.timeout;
            title = builder.title;
            subtitle = builder.subtitle;
            userId = builder.userId;
        }

        /**
         * Reports the outcome of a load either as success or as an integer error code with a
         * message.
         */
        public interface Listener {
            void onSuccess();
            void onError(int code, String msg);
        }

        /**
         * Receives display lifecycle events; onProgress and onTimeUpdate each carry a long time
         * value.
         */
        public interface Callback {
            void onStart();
            void onProgress(long millisUntilFinished);
            void onFinish();
            void onClose();
            void onClick();

            void onTimeUpdate(long l);
        }

        public static class Builder {
            /**
             * Final and required by the only constructor, so every request carries the slot id
             * given here, though null is not rejected.
             */
            private final String slotId;
            private Listener listener;
            private Callback callback;
            private int timeout;
            private String title;
            private String subtitle;

            public Builder(String slotId) {
                this.slotId = slotId;
            }

            public Builder setTimeout(int timeout) {
                this.timeout = timeout;
                return this;
            }

            public Builder setListener(Listener listener) {
                this.listener = listener;
                return this;
            }

            public Builder setCallback(Callback callback) {
                this.callback = callback;
                return this;
            }

            private String userId;

            public Builder setUserId(String uid) {
                this.userId = uid;
                return this;
            }

            /**
             * Can be called more than once; each call makes a new request from the builder's
             * current values.
             */
            public AdRequest2 build() {
                return new AdRequest2(this);
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setSubtitle(String subtitle) {
                this.subtitle = subtitle;
                return this;
            }
        }
    }
}
