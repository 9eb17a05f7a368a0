/*
 * Sends profile changes to the server through TalkApi.updateUserInfo. Both update methods build a
 * fresh map whose accid and cx_username entries carry UserCache.getAccount() and whose
 * cx_usertoken entry carries the stored token, then add the caller's fields and relay the result
 * to the caller's callback with a null success value.
 */
package com.velsanor.talk.ui.request;

import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;
import com.netease.nim.uikit.UserCache;

import java.util.HashMap;
import java.util.Map;

public class UserInfoUpdater {
    private static final String TAG = "f";

    public static void update(UserInfoEnum type, Object content, AccountApi.ResultCallback<Void> callback) {
        Map<UserInfoEnum, Object> parametersMap = new HashMap<>();
        parametersMap.put(UserInfoEnum.accid,UserCache.getAccount());//  put accId
        parametersMap.put(UserInfoEnum.cx_username,UserCache.getAccount());
        parametersMap.put(UserInfoEnum.cx_usertoken,AppPreferences.getToken());
        // Added after the identity entries, so a field that resolves to accid, cx_username or
        // cx_usertoken replaces the value set above.
        parametersMap.put(UserInfoEnum.typeOfValue(type.getValue()), content);
        TalkApi.updateUserInfo(parametersMap, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void param) {callback.onSuccess(null);}
            @Override
            public void onFailed(String errorCode, String errorMsg) {
            // The callback is used without a null check, so a null callback makes this relay throw
            // NullPointerException.
            callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    public static void update(Map<UserInfoEnum, Object> data, AccountApi.ResultCallback<Void> callback) {
        Map<UserInfoEnum, Object> finalData = new HashMap<>();
        finalData.put(UserInfoEnum.accid, UserCache.getAccount());
        finalData.put(UserInfoEnum.cx_username, UserCache.getAccount());
        finalData.put(UserInfoEnum.cx_usertoken, AppPreferences.getToken());
        // With null data, only the three identity entries are sent.
        if (data != null) {
            //遍历HashMap
            for (UserInfoEnum key : data.keySet()) {
                finalData.put(UserInfoEnum.typeOfValue(key.getValue()), data.get(key));
            }
        }
        TalkApi.updateUserInfo(finalData, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

}
