/*
 * Inspects each parsed response for server-reported errors and turns them into WbxResultException.
 * beforeResponseJson works on the raw text: the certificate error code EJ0000998 disables the
 * stored certificate, may prompt the user to reinstall it, and throws. bodyConvert then normalizes
 * code, errorCode and several status fields, and downgrades a set of codes to success. It also
 * deletes the certificate on EJ0000998, gathers any message fields, and throws unless the final
 * code is "200". A static flag shared by all instances keeps at most one reinstall dialog open at
 * a time.
 */
package com.fenretix.sdk.wepay.network;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.volley.oio.ProtectedRequest;
import com.fenretix.volley.oio.ResponseBodyChecker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class WbxResponseBodyChecker implements ResponseBodyChecker {
    /**
     * Set by the single caller that wins getAndSet(true) before showing the dialog, and cleared by
     * either dialog button. While it is set, further certificate errors show no dialog.
     */
    private static final AtomicBoolean ATOMIC_SHOW_ALERT_FLAG = new AtomicBoolean(false);

    private void handleUrlFiltering(ProtectedRequest request, String error) {
        try {
            String path = request.uri().getPath();
            // Requests to these certificate and agreement paths, and to the two paths below, never
            // open the dialog; the caller still throws its exception.
            if ("/wallet/cert/deleteCertLogic".equals(path)
                    || "/wallet/cert/queryCertList".equals(path)
                    || "wallet/agreement/query".equals(path)
                    || "wallet/agreement/confirm".equals(path)
            ) {
                return;
            }
            if ("/wallet/paycode/authSource".equals(path)) {
                return;
            }
            if ("/clientToken/validateAndQueryInfo".equals(path)) {
                return;
            }
            Activity activity = WbxContext.getInstance().peekActivity();
            // getAndSet tests and claims the flag in one atomic step, so failures on several
            // threads at once cannot open two dialogs.
            if (activity != null && !activity.isFinishing() && !ATOMIC_SHOW_ALERT_FLAG.getAndSet(true)) {
                activity.runOnUiThread(() -> {
                    new Alert2ChooseDialog()
                            .setOnConfirmClickListener(dialog -> {
                                // The ids come from the failed request's headers, which
                                // WbxNetworkImpl's header supplier fills from KeyStorage.
                                String walletId = request.headers().get("walletId");
                                String merchantId = request.headers().get("merchantId");
                                // 当点击确认按钮，触发重新下载证书。
                                ServiceManager.getHideApi()
                                        .evoke(
                                                merchantId,
                                                walletId,
                                                "",
                                                EvokeCode.INSTALL_CERT,
                                                String.valueOf(System.currentTimeMillis())
                                        );


                                // Resetting the flag on either button lets a later certificate
                                // error prompt again.
                                ATOMIC_SHOW_ALERT_FLAG.set(false);
                            })
                            .setOnCancleClickListener(dialog -> {
                                ATOMIC_SHOW_ALERT_FLAG.set(false);
                            })
                            .showMessage(
                                    activity,
                                    activity.getString(R.string.wbx_sdk_cert_error_need_redownload_for_services),
                                    "取消",
                                    "确定"
                            );
                });
            }
        } catch (Exception e) {
            // Errors here are only printed, so beforeResponseJson still goes on to throw its
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * True from the moment a dialog is claimed until one of its buttons is pressed.
     */
    public static boolean isShowAlert() {
        return ATOMIC_SHOW_ALERT_FLAG.get();
    }

    @Override
    public JsonElement beforeResponseJson(ProtectedRequest request, String rawResponseBody) throws Exception {
        // Gson's getAsJsonObject throws when the body is not a JSON object, so non-object bodies
        // fail here.
        JsonObject jsonObject = new JsonParser().parse(rawResponseBody).getAsJsonObject();
        // 如果报文包含 code 字段
        if (jsonObject.has("code")) {
            String code = jsonObject.get("code").getAsString();
            if (ErrorCode.EJ0000998.name().equals(code)) {
                // The message is taken from cause, error or errorMessage through StringX.or, with
                // cause tried first.
                String error = StringX.or(
                        ObjectX.safeRun(jsonObject.get("cause"), JsonElement::getAsString),
                        StringX.or(
                                ObjectX.safeRun(jsonObject.get("error"), JsonElement::getAsString),
                                ObjectX.safeRun(jsonObject.get("errorMessage"), JsonElement::getAsString)
                        )
                );
                KeyStorage.getInstance().setEnableCert(false);
                handleUrlFiltering(request, error);
                // 通过抛出异常的方式告知上层证书出现问题。
                throw new WbxResultException(
                        code,
                        MapX.toMap(
                                new Pair<>("error", error)
                        )
                );
            }
        }
        // Any other code, or no code at all, leaves the object unchanged for bodyConvert.
        return jsonObject;
    }

    @Override
    public JsonElement bodyConvert(JsonElement body) throws Exception {
        JsonObject jsonObject = body.getAsJsonObject();
        HashMap<String, String> errorMessageMap = new HashMap<>();
        // The third safeRun argument is the fallback: code is read first, then errorCode, which
        // defaults to "200". Example: {"status":"SUCCESS"} gives "200" with empty safeStatus and
        // orderStatus, fails none of the tests below, and is returned.
        String oldErrorCode = ObjectX.safeRun(
                jsonObject.get("code"),
                JsonElement::getAsString,
                ""
        );
        if (TextUtils.isEmpty(oldErrorCode)) {
            oldErrorCode = ObjectX.safeRun(
                    jsonObject.get("errorCode"),
                    JsonElement::getAsString,
                    "200"
            );
        }
        String status = ObjectX.safeRun(
                jsonObject.get("status"),
                JsonElement::getAsString,
                StringX.empty()
        );

        String safeStatus = ObjectX.safeRun(
                jsonObject.get("safeStatus"),
                JsonElement::getAsString,
                ""
        );
        String orderStatus = ObjectX.safeRun(
                jsonObject.get("orderStatus"),
                JsonElement::getAsString,
                ""
        );

        // && binds tighter than ||, so safeStatus and orderStatus only count when present. A
        // missing status reads as empty and fails, while "success" passes because the match
        // ignores case.
        if (!"200".equals(oldErrorCode)
                || !"SUCCESS".equalsIgnoreCase(status)
                || !TextUtils.isEmpty(safeStatus) && !"SUCCESS".equalsIgnoreCase(safeStatus)
                || !TextUtils.isEmpty(orderStatus) && !"SUCCESS".equalsIgnoreCase(orderStatus)
        ) {
            if (!TextUtils.isEmpty(oldErrorCode)) {
                ErrorCode errorCode = ErrorCode.toEnum(oldErrorCode);
                // These codes become "200", so the body is returned as success despite its failing
                // status. Example: {"code":"EJ0000302","status":"FAIL"} passes.
                switch (errorCode) {
                    case EJ0000518:
                    case EJ0000302:
                    case EJ0000120:
                    case EJ0000121:
                    case EJ0000312:
                    case EJ0000410:
                    case EJ0000169:
                        oldErrorCode = "200";
                        break;
                    // The current wallet's stored certificate is deleted and the code is kept, so
                    // the request still throws below.
                    case EJ0000998:
                        DebugLogUtils.e("数字证书出现问题，进行删除操作, Result = "
                                + KeyStorage.getInstance().deleteCer(KeyStorage.getInstance().getWallet()).toString());
                        break;
                }
            } else {
                // Reached only when code and errorCode were both empty strings; errorCode is read
                // again with "200" as the fallback.
                oldErrorCode = ObjectX.safeRun(
                        jsonObject.get("errorCode"),
                        JsonElement::getAsString,
                        "200"
                );
            }
        }


        // Only non-empty fields enter the map. Because it is a HashMap, the entry
        // WbxResultException uses for its message is whichever one it iterates first, not a fixed
        // priority.
        String message = ObjectX.safeRun(jsonObject.get("message"), JsonElement::getAsString, StringX.empty());
        if (!TextUtils.isEmpty(message)) {
            errorMessageMap.put("message", message);
        }
        String errorMessage = ObjectX.safeRun(jsonObject.get("errorMessage"), JsonElement::getAsString, StringX.empty());
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessageMap.put("errorMessage", errorMessage);
        }
        String error = ObjectX.safeRun(jsonObject.get("error"), JsonElement::getAsString, StringX.empty());
        if (!TextUtils.isEmpty(error)) {
            errorMessageMap.put("error", error);
        }
        String cause = ObjectX.safeRun(jsonObject.get("cause"), JsonElement::getAsString, StringX.empty());
        if (!TextUtils.isEmpty(cause)) {
            errorMessageMap.put("cause", cause);
        }


        // Any final code other than "200" is logged as a warning and thrown along with the
        // collected messages.
        if (!"200".equals(oldErrorCode)) {
            WbxResultException exception = new WbxResultException(
                    oldErrorCode,
                    errorMessageMap
            );
            PLogUtil.w("服务器拒绝执行请求", exception);
            throw exception;
        }
        return jsonObject;
    }
}
