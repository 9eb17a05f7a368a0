/*
 * Authorization callback that is also an OauthListener, with empty start and finish hooks; the
 * outcome methods stay abstract.
 */
package app.auth.callback;

import app.auth.api.OauthListener;
import app.auth.result.OauthResult;

/**
 * 授权回调
 */
public abstract class OauthCallback implements OauthListener, ResultCallback<OauthResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
