/*
 * Opens an H5 ad on the UI thread for the current activity and relays its callbacks to the host
 * under code 6. If the activity is already finishing, nothing is created and no result is sent.
 * The loader is built inside the runnable and is not stored anywhere.
 */
package com.zj.zjsdkplug.internal.handler;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjH5AdListener;
import com.zj.zjsdkplug.internal.action.ActionContext;
import com.zj.zjsdkplug.internal.action.ActionParams;
import com.zj.zjsdkplug.internal.adapter.UserAdLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5AdHandler {

    public static void openH5Ad(final ActionContext actionContext, final ActionParams actionParams) {
        if (!actionContext.activity.isFinishing()) {
            actionContext.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The user record carries only the id; its other two fields are empty.
                    ZjUser user = new ZjUser(actionParams.userId, "", "");
                    UserAdLoader adLoader = new UserAdLoader(actionContext.activity, actionParams.adId, user, new ZjH5AdListener() {
                        @Override
                        public void onZjAdClose() {
                            actionContext.sendResult(6, ActionContext.buildResult(7));
                        }

                        @Override
                        public void onZjAdError(ZjAdError zjAdError) {
                            actionContext.sendResult(6, ActionContext.buildResult(1, zjAdError));
                        }

                        // The event map is turned into a JSON object, the event name is added
                        // under "event", and the text is sent with code 10. For example, data
                        // {"k":1} with name "x" gives {"k":1,"event":"x"}. An existing "event" key
                        // is overwritten, and if put throws, the JSON is sent without that key.
                        @Override
                        public void onZjAdEvent(String type, String name, Map<String, Object> data) {
                            JSONObject jsonObject = new JSONObject(data);
                            try {
                                jsonObject.put("event", name);
                            } catch (JSONException e) {
                            }
                            actionContext.sendResult(6, ActionContext.buildResult(10, 0, jsonObject.toString()));
                        }

                        @Override
                        public void onZjAdLoad() {
                            actionContext.sendResult(6, ActionContext.buildResult(2));
                        }

                        // The reward string is not forwarded; only code 6 is sent.
                        @Override
                        public void onZjAdReward(String s) {
                            actionContext.sendResult(6, ActionContext.buildResult(6));
                        }
                    });
                }
            });
        }
    }
}
