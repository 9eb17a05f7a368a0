/*
 * Base for page-opening services: handleBusiness runs the parent handling, records a tracking
 * point with the evoke code name and getEventLabel, then calls startActivity, which does nothing
 * unless overridden.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;

public abstract class RegisterBaseBizService extends RegisterBaseService {
    public abstract String getEventLabel();

    @Override
    public void handleBusiness() {
        super.handleBusiness();
        UserBehaviorTrackService.point(
                getEvokeCode().name(),
                getEventLabel()
        );
        startActivity();
    }

    public void startActivity() {
    }

}
