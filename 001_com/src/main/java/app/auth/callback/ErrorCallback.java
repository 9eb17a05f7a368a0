/*
 * Base callback for failures: onStart and onFinish do nothing, onSuccess stays abstract, and
 * onFailure casts its result to ErrorResult, so any other result type throws ClassCastException,
 * before handing it to handleError, which does nothing by default.
 */
package app.auth.callback;

import app.auth.result.ErrorResult;
import app.auth.result.ResultBase;

public abstract class ErrorCallback implements ResultCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(ResultBase resultBase) {
        ErrorResult errorResult = (ErrorResult) resultBase;

        handleError(errorResult);

    }

    public void handleError(ErrorResult errorResult) {

    }
}
