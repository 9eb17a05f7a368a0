package com.velsanor.talk.ui.payment.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.Logger;
import com.velsanor.talk.config.RequestEncryptor;
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.ui.wallet.model.SendRedpacketResponse;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WalletApi {

    public static final String NO_BANK_AUTH_URL = ApiUrls.BASE_URL + "pay/nobankauth";
    public static final String NORMAL_REC_SHARDING_URL = ApiUrls.BASE_URL + "redpackage/normalrec_sharding";
    public static final String CHECK_NORMAL_STATUS_URL = ApiUrls.BASE_URL + "redpackage/checknormalstatus";

    public static void unbindBankCard(String bankcardid, final AccountApi.ResultCallback<Void> callback) {
        String cxuserid = AppPreferences.getId();
        String cx_username= UserCache.getAccount();
        String cx_usertoken= AppPreferences.getToken();
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)  || TextUtils.isEmpty(cxuserid)
                || TextUtils.isEmpty(bankcardid) ||TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        StringBuilder body = new StringBuilder();
        body.append("accid").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        body.append("&").append("cxuserid").append("=").append(URLEncoder.encode(cxuserid));
        body.append("&").append("bankcardid").append("=").append(URLEncoder.encode(bankcardid));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.UNBIND_BANK_CARD_URL + "?" + bodyString;
        Logger.debug("url:" + url, new Object[0]);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {

                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object != null) {
                        String code_res = object.getString("code");
                        String msg = object.getString("msg");
                        if (!AccountApi.isSuccessCode(code_res)) {
                            if (callback != null) callback.onFailed(code_res, msg);
                        } else {
                            try {
                                if (callback!=null) callback.onSuccess(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                            }
                        }
                    } else {
                        if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                }
            }
        });

    }

    public static void sendRedPacket(boolean isGroup, String paypwd, String tid, String money, int num, String note, final AccountApi.ResultCallback<SendRedpacketResponse> callback){
        if(TextUtils.isEmpty(paypwd)){
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        String salt = AppPreferences.getSalt();
        if(!TextUtils.isEmpty(salt))
            paypwd =  Md5Util.md5String(paypwd + salt);
        else
            paypwd = "";
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken) || TextUtils.isEmpty(variate) || TextUtils.isEmpty(paypwd)||TextUtils.isEmpty(tid)||TextUtils.isEmpty(money)||TextUtils.isEmpty(current_version)||TextUtils.isEmpty(note)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        Map<String,String> map= new HashMap<>();
        map.put("id",id);
        map.put("variate", variate);
        map.put("tid", tid);
        map.put("money", money);
        map.put("num", num + "");
        map.put("note", note);


        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));

        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("tid").append("=").append(URLEncoder.encode(tid));
        body.append("&").append("money").append("=").append(URLEncoder.encode(money + ""));
        body.append("&").append("num").append("=").append(URLEncoder.encode(num + ""));
        body.append("&").append("note").append("=").append(URLEncoder.encode(note));

        body.append("&").append("sign").append("=").append(SignUtils.sign(map));
        body.append("&");
        // sign2 additionally covers the hashed pay password
        map.put("paypwd",paypwd);
        body.append("sign2").append("=").append(SignUtils.sign(map));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString, new Object[0]);
        String url = !isGroup?ApiUrls.SEND_RED_PACKET_URL:ApiUrls.GROUP_URL;
        url += "?" + bodyString;

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json=JSON.parseObject(AccountApi.decodeResponse(response));
                    Gson gson= new Gson();
                    SendRedpacketResponse data=gson.fromJson(json.toString(),SendRedpacketResponse.class);
                    if(AccountApi.isSuccessCode(data.getCode())){
                        callback.onSuccess(data);
                    }else{
                        callback.onFailed(data.getCode(),data.getMsg());

                    }
                } catch (Exception e) {
                    callback.onFailed("1000","\u672c\u5730\u64cd\u4f5c\u5f02\u5e38");
                    e.printStackTrace();

                }

            }
        });
    }

    public static void transferRedPacket(String paypwd, String money ,String type, final AccountApi.ResultCallback<Void> callback){
        if(TextUtils.isEmpty(paypwd)){
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        paypwd =  Md5Util.md5String(paypwd + AppPreferences.getSalt());
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(paypwd)||TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)||TextUtils.isEmpty(variate)||TextUtils.isEmpty(money)||TextUtils.isEmpty(type)||TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("id", id);
        map.put("variate", variate);
        map.put("type", type);
        map.put("money", money+"");


        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("money").append("=").append(URLEncoder.encode(money));
        body.append("&").append("type").append("=").append(URLEncoder.encode(type));
        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("sign").append("=").append(URLEncoder.encode(SignUtils.sign(map)));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&");
        map.put("paypwd",paypwd);
        body.append("sign2").append("=").append(SignUtils.sign(map));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.E_CENTER_URL;
        url += "?" + bodyString;
        Logger.debug("url:" + url, new Object[0]);

        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object != null) {
                        String code_res = object.getString("code");
                        String msg = object.getString("msg");
                        if (!AccountApi.isSuccessCode(code_res)) {

                            if (callback != null) callback.onFailed(code_res, msg);
                        } else {
                            if (callback!=null) callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                }
            }
        });
    }


    @Deprecated
    public static void transferToAccount( String paypwd,String entityid,String toaccid, String money ,  final AccountApi.ResultCallback<SendRedpacketResponse> callback){
        if(TextUtils.isEmpty(paypwd)){
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        paypwd =  Md5Util.md5String(paypwd + AppPreferences.getSalt());
        String id = AppPreferences.getId();
        String cx_username = UserCache.getAccount();
        String cx_usertoken = AppPreferences.getToken();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);
        String current_version= TalkApi.getAppVersion(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(paypwd)||TextUtils.isEmpty(id) || TextUtils.isEmpty(cx_username) || TextUtils.isEmpty(cx_usertoken)||TextUtils.isEmpty(entityid)||TextUtils.isEmpty(money)||TextUtils.isEmpty(entityid)||TextUtils.isEmpty(variate)||TextUtils.isEmpty(current_version)) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        Map<String,String> map=new HashMap<>();
        map.put("id", id);
        map.put("money", money);
        map.put("toaccid", toaccid + "");
        map.put("tid", entityid);
        map.put("variate", variate);


        StringBuilder body = new StringBuilder();
        body.append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("money").append("=").append(URLEncoder.encode(money + ""));
        body.append("&").append("toaccid").append("=").append(toaccid);
        body.append("&").append("tid").append("=").append(URLEncoder.encode(entityid));
        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("cx_username").append("=").append(URLEncoder.encode(cx_username));
        body.append("&").append("cx_usertoken").append("=").append(URLEncoder.encode(cx_usertoken));
        body.append("&").append("current_version").append("=").append(URLEncoder.encode(current_version));
        body.append("&").append("sign").append("=").append(SignUtils.sign(map));
        body.append("&");
        map.put("paypwd",paypwd);
        body.append("sign2").append("=").append(SignUtils.sign(map));
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("bodyString:" + bodyString, new Object[0]);
        String url = ApiUrls.E_TECHNOLOGY_YUAN_URL;
        url += "?" + bodyString;

        NimHttpClient.getInstance().execute(url,new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSON json=JSON.parseObject(AccountApi.decodeResponse(response));
                    Gson gson= new Gson();
                    SendRedpacketResponse data=gson.fromJson(json.toString(),SendRedpacketResponse.class);
                    if(AccountApi.isSuccessCode(data.getCode())){
                        callback.onSuccess(data);
                    }else {
                        callback.onFailed(data.getCode(), data.getMsg());
                    }
                } catch (Exception e) {
                    callback.onFailed("","");
                    e.printStackTrace();
                }

            }
        });
    }

  public static void getPayToken(String payorderNo,String payWay, final AccountApi.ResultCallback<String> callback){

        String id = AppPreferences.getId();
        String variate = "" + System.currentTimeMillis() + randomDigits(6);

        if ( TextUtils.isEmpty(id)  || TextUtils.isEmpty(variate)
                ||TextUtils.isEmpty(payorderNo) ) {
            DialogMaker.dismissProgressDialog();
            if (callback != null) callback.onFailed("-1", "\u53c2\u6570\u9519\u8bef");
            return;
        }

        StringBuilder body = FriendCircleApi.instance.buildBaseParams();
        body.append("&").append("id").append("=").append(URLEncoder.encode(id));
        body.append("&").append("variate").append("=").append(URLEncoder.encode(variate));
        body.append("&").append("payorder_no").append("=").append(URLEncoder.encode(payorderNo));
        if(!TextUtils.isEmpty(payWay)) {
            body.append("&").append("order_body").append("=").append(URLEncoder.encode(payWay));
        }
        String bodyString = null;
        try {
            bodyString = RequestEncryptor.encrypt(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.URL_GET_GET_PAY_TOKEN + "?" + bodyString;
        Logger.debug("url:" + url, new Object[0]);
        NimHttpClient.getInstance().execute(url, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(AccountApi.decodeResponse(response));
                    if (object != null) {
                        String code_res = object.getString("code");
                        String msg = object.getString("msg");
                        if (!AccountApi.isSuccessCode(code_res)) {
                            if (callback != null) callback.onFailed(code_res, msg);
                        } else {
                            try {
                                JSONObject resultData = null;
                                if (callback != null) {
                                    resultData = object.getJSONObject("resultData");
                                    callback.onSuccess(resultData != null ? resultData.getString("token") : "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                            }

                        }

                    } else {
                        if (callback != null) callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("400", "\u6570\u636e\u5f02\u5e38");
                }
            }
        });
    }

}
