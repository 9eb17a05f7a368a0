/*
 * Both interface methods default to doing nothing. BaseFailureHandler drops null failures, reads
 * the failure's action, then passes to renderFailure, which subclasses override. NoopHandler
 * exposes one shared instance.
 */
package com.fenretix.sdk.wepay.platform.exception;

public interface FailureHandler {

    default void handleFailure(Failure failure) {

    }

    default void renderFailure(Failure failure) {

    }

    class BaseFailureHandler implements FailureHandler {

        @Override
        public void handleFailure(Failure failure) {
            // Returning early keeps a null failure from reaching getAction or renderFailure.
            if (failure == null) {
                return;
            }
            failure.getAction().getAction();
            renderFailure(failure);
        }

        @Override
        public void renderFailure(Failure failure) {

        }
    }

    class NoopHandler extends BaseFailureHandler {
        public static final NoopHandler INSTANCE = new NoopHandler();
    }
}
