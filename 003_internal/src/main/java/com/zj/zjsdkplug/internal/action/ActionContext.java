package com.zj.zjsdkplug.internal.action;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a host action runs: the activity, and the channel its results go back on (one result per
 * event, tagged with the action's number).
 */
public class ActionContext {

    /**
     * Receives the results of the actions run in this context.
     */
    public interface ResultListener {
        void onResult(int action, String result);
    }

    public final Activity activity;
    public final ResultListener resultListener;

    public ActionContext(Activity activity, ResultListener resultListener) {
        this.activity = activity;
        this.resultListener = resultListener;
    }

    /**
     * With no listener, results are dropped without notice.
     */
    public void sendResult(int action, String result) {
        if (resultListener != null) {
            resultListener.onResult(action, result);
        }
    }

    /**
     * Adds an embedded ad's container on top of the activity's content.
     */
    public void addView(View view) {
        // The view becomes the last child of the content frame, so it draws over the app's own
        // views; activity must be non-null.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(view);
        }
    }

    public static String buildResult(int what) {
        return buildResult(what, 0, null);
    }

    public static String buildResult(int what, ZjAdError error) {
        // A null error gives the plain {"what": what}.
        return error == null ? buildResult(what) : buildResult(what, error.getErrorCode(), error.getErrorMsg());
    }

    /**
     * {"what": what, "code": code, "msg": msg}; code and msg only when set.
     */
    public static String buildResult(int what, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("what", what);
            // Code 0 counts as unset, so an error whose code is 0 leaves the key out.
            if (code != 0) {
                json.put("code", code);
            }
            if (msg != null) {
                json.put("msg", msg);
            }
        } catch (JSONException ignore) {
        }
        return json.toString();
    }
}
