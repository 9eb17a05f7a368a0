/*
 * Callback for JSON results with empty start and finish hooks; subclasses supply onFailure and
 * onSuccess.
 */
package app.auth.callback;

import app.auth.result.JsonResult;

public abstract class JsonCallback implements ResultCallback<JsonResult> {


    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
