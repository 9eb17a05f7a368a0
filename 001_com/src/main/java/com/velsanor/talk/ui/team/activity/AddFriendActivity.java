/*
 * Shows the add-friend menu and sends each tapped row to another screen: contacts matching, friend
 * search, the user's own QR code, the scanner (after camera permission), a contact invite picker
 * (after contacts permission), or a WeChat share. The WeChat path runs shareWX into getUrl, which
 * asks MobLink asynchronously for a mobID for an "/open" scene carrying the current account. The
 * reply is turned into a launch-page link with an AES-encrypted parameter JSON and sent to a
 * WeChat chat as a webpage message. The IWXAPI created in initPresenter is what that callback
 * sends through, and a progress dialog covers the wait.
 */
package com.velsanor.talk.ui.team.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.personal.activity.QRCodeActivity;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.utils.InnerAES;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.contact.activity.AddressSelectNewActivity;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectNewActivity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import rx.functions.Action1;

/**
 * @description 添加朋友页面
 */
public class AddFriendActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.layoutSearch)
    RelativeLayout layoutSearch;
    @BindView(R.id.layoutCode)
    LinearLayout layoutCode;
    @BindView(R.id.layoutSao)
    LinearLayout layoutSao;
    @BindView(R.id.layoutMobile)
    LinearLayout layoutMobile;
    @BindView(R.id.layoutWechat)
    LinearLayout layoutWechat;
    @BindView(R.id.lin_phone_contacts_match)
    LinearLayout lin_phone_contacts_match;

    /**
     * WeChat API handle created in initPresenter; getUrl's callback sends the share request
     * through it, so it must be set before a share is tapped.
     */
    private IWXAPI mIwxapi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void initPresenter() {
        // Registers nothing yet; it only binds the handle to the app id from AppConfig so later
        // sendReq calls are attributed to that app.
        mIwxapi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
    }

    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, AddFriendActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Static handle assigned in initView each time a screen of this type is initialized, so it
     * points at the most recent one.
     */
    public static AddFriendActivity instance = null;

    @Override
    public void initView() {
        instance = this;
        //设置toolbar
        setToolBar(myToolbar, new ToolBarOptions());
    }


    /**
     * Single handler for all six rows; the generated binding forwards each row's click here, and
     * the switch picks the action by view id.
     */
    @OnClick({R.id.lin_phone_contacts_match, R.id.layoutMobile, R.id.layoutCode, R.id.layoutSao, R.id.layoutWechat, R.id.layoutSearch})
    public void onClick(View v) {
        //防误操作，防止多次点击
        if (BaseUtil.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.lin_phone_contacts_match://手机通讯录匹配
                MobileContactActivity.start(this);
                break;
            case R.id.layoutSearch://搜索好友
                SearchFriendActivity.startAction(AddFriendActivity.this);
                break;
            case R.id.layoutCode://我的二维码
                QRCodeActivity.startActivity(this, true, UserCache.getAccount());
                break;
            case R.id.layoutSao://扫一扫
                // On API 23 and above the camera permission is asked at runtime through the
                // inherited mRxPermissions; on older versions it is granted at install, so the
                // scanner opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mRxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // True only when the permission was granted; a denial shows a toast
                            // telling the user to enable it in settings.
                            if (aBoolean) {
                                startActivity(new Intent(AddFriendActivity.this, CaptureActivity.class));
                            } else {
                                ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                            }
                        }
                    });
                } else {
                    startActivity(new Intent(AddFriendActivity.this, CaptureActivity.class));
                }
                break;
            case R.id.layoutMobile://手机联系人添加
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same pattern as the scanner: contacts permission is asked at runtime only on
                    // API 23 and above before the invite picker opens.
                    mRxPermissions.request(Manifest.permission.READ_CONTACTS)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // Picker setup: multi-select of 1 to 10 contacts with
                                        // avatar taps disabled; the same option is built again in
                                        // the pre-M branch, so both copies must be changed
                                        // together.
                                        ContactSelectNewActivity.Option option = new ContactSelectNewActivity.Option();
                                        option.title = "选择要邀请的联系人";
                                        option.multi = true;
                                        option.headCanClick = false;
                                        option.maxSelectNum = 10;
                                        option.minSelectNum = 1;
                                        AddressSelectNewActivity.startActivity(AddFriendActivity.this, option);
                                    } else {
                                        ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                    }
                                }
                            });
                } else {
                    // Pre-M branch: contacts access is already granted, so the picker opens with
                    // the same settings as the permission branch.
                    ContactSelectNewActivity.Option option = new ContactSelectNewActivity.Option();
                    option.title = "选择要邀请的联系人";
                    option.multi = true;
                    option.headCanClick = false;
                    option.maxSelectNum = 10;
                    option.minSelectNum = 1;
                    AddressSelectNewActivity.startActivity(this, option);
                }
                break;
            case R.id.layoutWechat://微信好友
                shareWX();
                break;

        }
    }

    /**
     * MobLink获取url
     */
    private void getUrl() {
        // The dialog is not cancelable, so it stays until a callback dismisses it; each result,
        // an empty mobID too, and each error dismiss it.
        DialogMaker.showProgressDialog(AddFriendActivity.this, "", false);
        /* MobLink 获取Url模块 */
        HashMap<String, Object> shareParams = new HashMap<>();
        // The current account and tag "0" become the scene's custom parameters, so the MobLink
        // link carries who sent the invite.
        shareParams.put("id", UserCache.getAccount());
        shareParams.put("tag", "0");
        /* 普通 H5 页面 scene 赋值 */
        Scene scene = new Scene();
        scene.path = "/open";
        //params是你的自定义参数
        scene.params = shareParams;
        // Copies the scene parameters and adds "soc" = "1". For example, account A gives {id: A,
        // tag: "0", soc: "1"}, which is then encrypted into the "p" query parameter, while the
        // scene itself holds only id and tag.
        final HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.putAll(shareParams);
        jsonParams.put("soc", "1");
        /* 向MobLink申请mobID，通过回调获取 */
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobID) {
                // Only a non-empty mobID builds and sends the share. Any exception while building
                // it is printed and swallowed without a toast, and the dialog is still dismissed
                // below.
                if (null != mobID && !TextUtils.isEmpty(mobID)) {
                    // Resulting link: BASE_URL + "new/launchApp.html?mobid=<mobID>&p=<encrypted
                    // JSON>", with the JSON encrypted by InnerAES under AppConfig.QR_PARAMS_KEY as
                    // UTF-8.
                    String url = ApiUrls.BASE_URL + "new/launchApp.html";
                    try {
                        //拼接
                        String resultUrl = url +
                                "?mobid=" + mobID +
                                "&p=" + InnerAES.encrypt(new JSONObject(jsonParams).toString(),
                                AppConfig.QR_PARAMS_KEY, "UTF-8");


                        // Wraps the link in a webpage object, which WeChat shows as a card with
                        // the title, description and thumbnail set below.
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = resultUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = "我正在使用城信，快来加我";
                        msg.description = "更安全便捷的同城社交APP，免费下载。";
                        // The share icon is decoded from resources and converted to bytes, because
                        // WXMediaMessage takes its thumbnail as thumbData bytes.
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon);
                        msg.thumbData = BaseUtil.bmpToByteArray(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction string tags this request so WeChat's later response can
                        // be matched to it.
                        req.transaction = BaseUtil.buildTransaction("webpage");
                        req.message = msg;
                        /*
                         * 分享到对话:WXSceneSession
                         * 分享到朋友圈:WXSceneTimeline
                         * 添加到微信收藏:WXSceneFavorite
                         */
                        req.scene = SendMessageToWX.Req.WXSceneSession;

                        // The boolean result is ignored, so this method gives no feedback on
                        // whether WeChat accepted the request.
                        mIwxapi.sendReq(req);// 发送信息
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the dialog is closed first, then the error message is shown if a
                // throwable was supplied.
                DialogMaker.dismissProgressDialog();
                if (null != throwable) {
                    ToastUtils.show(throwable.getMessage());
                }
            }
        });
    }

    /**
     * The only entry to getUrl, reached from the WeChat row.
     */
    private void shareWX() {
        getUrl();
    }
}
