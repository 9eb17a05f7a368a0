/*
 * Lifecycle contract for one operation: start, finish, and a failure or success carrying a typed
 * result.
 */
package app.auth.callback;

import app.auth.result.ResultBase;

public interface ResultCallback<R extends ResultBase> {

    public void onStart();

    public void onFinish();

    public void onFailure(R r);

    public void onSuccess(R r);

}
