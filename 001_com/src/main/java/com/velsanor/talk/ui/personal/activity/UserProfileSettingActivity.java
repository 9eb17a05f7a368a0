/*
 * Shows the signed-in user's profile (avatar, nickname, gender, area, cxh value, real-name state
 * and WeChat link) and lets each item be changed. initView binds the rows, loads the profile
 * record into mFriendBean (local lookup first, remote if that returns null) and draws it through
 * updateUI, then downloads area data into the province and city lists the picker reads. Edits go
 * out through sub-screens, a picker, a photo selector or a WeChat sign-in and come back through
 * onActivityResult, network callbacks or the "CODE" event. Avatar and area writes go to the server
 * through UserInfoUpdater, then refresh the SDK's record with updateMyInfo. The picker listener,
 * saveExtentionData, updateUI and onActivityResult share strProvince, strCity and strCxh.
 */
package com.velsanor.talk.ui.personal.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.UrlConstants;
import com.velsanor.talk.ui.request.UserInfoUpdater;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;
import com.velsanor.talk.ui.team.bean.AreaBean;
import com.velsanor.talk.ui.team.bean.TeamOssTokenEntity;
import com.velsanor.talk.ui.team.bean.UserOtherStateEntity;
import com.velsanor.talk.ui.wallet.bean.WxTokenBean;
import com.velsanor.talk.ui.wallet.bean.WxUserMsgBean;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetFriendInfoCallBack;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.glide.GlideEngine;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 个人信息设置页面。
 */
public class UserProfileSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag. Only the avatar upload start message uses it.
     */
    private final String TAG = UserProfileSettingActivity.class.getSimpleName();

    /**
     * Request code given to PictureSelector for both the camera and gallery launches.
     * onActivityResult routes on it to the avatar upload.
     */
    private static final int PICK_AVATAR_REQUEST = 14;

    //获取城市数据
    private ArrayList<AreaBean> arrayProvince = new ArrayList<>();
    /**
     * Kept index-aligned with arrayProvince: arrayCity.get(i) holds the city names of
     * arrayProvince.get(i). parseData appends to both lists in the same step, and the picker
     * listener looks up a city with the province index, so the sizes must stay equal.
     */
    private ArrayList<ArrayList<String>> arrayCity = new ArrayList<>();

    /**
     * Evaluated once when the class loads, so the NimUIKit context must already exist by then.
     * Glide uses this size as both the width and the height of the decoded avatar bitmap.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources()
            .getDimension(R.dimen.avatar_max_size);
    private static final int AVATAR_TIME_OUT = 30 * 1000;

    // constant
    private static final int USER_AUTH = 4097;
    private static final int CXH_SET_REQUEST = 15;

    // data
    private String account;
    private Map<UserInfoEnum, Object> fieldMap = new HashMap<>();

    // view
    private Toolbar mToolbar;
    private HeadImageView userHead;               // 头像
    private TextView nickText;                    // 昵称
    private TextView genderText;                  // 性别
    private TextView areaText;                    // 地区
    private TextView cxhText;                     // 城信号
    private TextView authenticationText;          // 用户认证
    private TextView txt_auth;                    // 授权微信号
    private ImageView img_right_cxh;                 // 右箭头

    private RelativeLayout nickLayout;            // 昵称区域
    private RelativeLayout genderLayout;          // 性别区域
    private RelativeLayout areaLayout;            // 地区区域
    private RelativeLayout cxhLayout;             // 城信号区域
    private RelativeLayout authWeChat_layout;     // 微信授权区域
    private RelativeLayout authenticationlayout;  // 用户认证区域
    private RelativeLayout qrcodelayout;          // 二维码区域

    /**
     * The bottom avatar-source sheet. Each call to showBottomDialog replaces it. Its row listeners
     * close it, and onDestroy dismisses it if it is still showing.
     */
    private Dialog dialog;

    /**
     * True when the stored auth state is "1" or when the auth screen returns USER_AUTHED=true. It
     * is handed to CxAuthenticationStateActivity and picks the authenticated or unrecognized
     * label.
     */
    private boolean mUserAuthed;

    /**
     * Area JSON read from preferences in findViews. initJsonData compares the fresh download with
     * it and skips both the reparse and the cache write when the text is unchanged.
     */
    private String cache_Area;

    @Override
    public int getLayoutId() {
        return R.layout.user_profile_set_activity;
    }

    /**
     * Order matters here. findViews must run before getUserInfo because updateUI writes into the
     * views it binds. findViews also parses the cached area JSON, so the picker has data before
     * the asynchronous initJsonData download returns.
     */
    @Override
    public void initView() {
        // Identifier supplied by start(). It is used only to look up the profile record in
        // getUserInfo.
        account = getIntent().getStringExtra("account");

        findViews();

        ToolBarOptions options = new ToolBarOptions();
        setToolBar(mToolbar, options);

        getUserInfo();

        // Starts an asynchronous download. The views above are already filled from cached data
        // when it returns.
        initJsonData();

    }

    /**
     * Subscribes to the "CODE" event on mRxManager. Each string delivered there is treated as a
     * WeChat authorization code and exchanged for profile data by getWXAvatarAndNickName, which
     * completes the sign-in request sent from the txt_auth click.
     */
    @Override
    public void initPresenter() {
        mRxManager.on("CODE", new Action1<String>() {
            @Override
            public void call(String s) {
                getWXAvatarAndNickName(s);
            }
        });
    }

    /**
     * Each row layout holds children with the same ids (attribute, value, img_right), so every
     * lookup is scoped to its row: the attribute child gets the row's label and the value child
     * becomes the text the code updates.
     */
    @SuppressLint("WrongViewCast")
    private void findViews() {
        mToolbar = (Toolbar) findViewById(com.xsf.zxing.R.id.mToolbar);
        userHead = (HeadImageView) findViewById(R.id.user_head);
        nickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
        genderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
        areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
        cxhLayout = (RelativeLayout) findViewById(R.id.cxh_layout);
        qrcodelayout =  (RelativeLayout)findViewById(R.id.qrcode_layout);
        authWeChat_layout =  (RelativeLayout)findViewById(R.id.authWeChat_layout);
        authenticationlayout = (RelativeLayout) findViewById(R.id.authentication_layout);

        // init
        ((TextView) nickLayout.findViewById(R.id.attribute)).setText(R.string.nickname);
        ((TextView) genderLayout.findViewById(R.id.attribute)).setText(R.string.gender);
        ((TextView) areaLayout.findViewById(R.id.attribute)).setText(R.string.area);
        ((TextView) cxhLayout.findViewById(R.id.attribute)).setText(R.string.cxh);
        ((TextView) qrcodelayout.findViewById(R.id.attribute)).setText(R.string.scan);
        // The QR row shows an icon in place of a value text.
        qrcodelayout.findViewById(R.id.img_qr_code).setVisibility(View.VISIBLE);
        qrcodelayout.findViewById(R.id.value).setVisibility(View.GONE);
        ((TextView) authenticationlayout.findViewById(R.id.attribute)).setText(R.string.authentication);
        // The link text lives inside authWeChat_layout. Only this text, not the row around it,
        // gets the click listener, so updateUI can turn the link off with setEnabled(false).
        txt_auth = (TextView)authWeChat_layout.findViewById(R.id.txt_auth);

        nickText = (TextView) nickLayout.findViewById(R.id.value);
        genderText = (TextView) genderLayout.findViewById(R.id.value);
        areaText = (TextView) areaLayout.findViewById(R.id.value);
        cxhText = (TextView) cxhLayout.findViewById(R.id.value);
        authenticationText = (TextView) authenticationlayout.findViewById(R.id.value);
        img_right_cxh = (ImageView)cxhLayout.findViewById(R.id.img_right);

        // layout switch background
        areaLayout.setBackground(getResources().getDrawable(R.drawable.nim_semitransparency_selector));
        authenticationlayout.setBackground(getResources().getDrawable(R.drawable.nim_semitransparency_selector));

        // set click event
        findViewById(R.id.head_layout).setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        cxhLayout.setOnClickListener(this);
        qrcodelayout.setOnClickListener(this);
        authenticationlayout.setOnClickListener(this);
        txt_auth.setOnClickListener(this);

        // Fills the picker lists from the last saved download. When nothing is cached, parseData
        // returns at once and the area row does nothing until initJsonData succeeds.
        cache_Area = AppPreferences.getArea();
        parseData(cache_Area);
    }

    /**
     * All row clicks arrive here and are dispatched by view id. Some rows open another screen for
     * a result that onActivityResult handles, and others act in place.
     */
    @Override
    public void onClick(View v) {
        // Drops the click when BaseUtil.isRapidClick reports true, before any dispatch.
        if(BaseUtil.isRapidClick()){return;}
        switch (v.getId()) {
            case R.id.head_layout:
                // 头像设置
                showBottomDialog();
                break;
            case R.id.nick_layout:
                // 昵称设置
                UserProfileEditItemActivity.startActivity(this, UserProfileEditItemActivity.TYPE_NICKNAME, nickText.getText().toString());
                break;
            case R.id.gender_layout:
                // 性别设置
                try {
                    // Gender comes from the SDK's local record for the current user id, not from
                    // mFriendBean. An ext with no gender key passes "", and an empty ext passes
                    // "0" to the edit screen.
                    FriendBean info = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
                    String remoteExt = info.getRemoteExt();
                    if (!TextUtils.isEmpty(remoteExt)) {

                        JSONObject exTension = new JSONObject(remoteExt);
                        String gender = exTension.optString("gender");

                        UserProfileEditItemActivity.startActivity(this, UserProfileEditItemActivity.TYPE_GENDER, TextUtils.isEmpty(gender) ? "" : gender);
                    }else{

                        UserProfileEditItemActivity.startActivity(this, UserProfileEditItemActivity.TYPE_GENDER, "0");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.area_layout:
                // 地区设置
                if (arrayProvince == null || arrayProvince.isEmpty()) {
                    break;
                }

                if (arrayCity == null || arrayCity.isEmpty()) {
                    break;
                }

                /* 选项选中事件*/
                OnOptionsSelectListener listener = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        strProvince = arrayProvince.get(options1).getPickerViewText();
                        strCity = arrayCity.get(options1).get(option2);
                        saveExtentionData(strProvince, strCity);
                    }
                };
                /*头标题*/
                String title = "";

                /*条件选择器初始化*/
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, listener)
                        .setTitleText(title)
                        .setDividerColor(getResources().getColor(R.color.line_background))
                        .setTextColorCenter(Color.BLACK)
                        .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                        .setCancelColor(getResources().getColor(R.color.colorPrimary))
                        .setContentTextSize(15).setTitleSize(15).setLineSpacingMultiplier(1.7f).build();

                /*设置二级选择器数据*/
                pvOptions.setPicker(arrayProvince, arrayCity);

                /*显示*/
                pvOptions.show();
                break;
            case R.id.authentication_layout:
                // 用户认证
                CxAuthenticationStateActivity.startActivity(UserProfileSettingActivity.this, USER_AUTH, mUserAuthed);
                break;
            case R.id.cxh_layout:
                // 设置城信号
                UserProfileEditItemActivity.startActivity(this, UserProfileEditItemActivity.TYPE_CXH, "");
                break;
            case R.id.qrcode_layout:
                // 二维码页面
                if (mFriendBean != null) {
                    QRCodeActivity.startActivity(this, true, mFriendBean.getFriend_uid());
                } else {
                    ToastUtils.show(getString(R.string.get_userinfo_error));
                }
                break;
            case R.id.txt_auth:
                //授权登录
                showHintDialog("", "授权微信后，您城信账户的昵称和头像将更新为微信的昵称和头像，请知悉！", "取消", null, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        getApi().sendReq(req);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the record in the SDK's local store first. Only when that returns null does it ask
     * the remote side through a callback. Both successful paths store the avatar URL under
     * "head_url" and redraw through updateUI. The avatar upload calls this again after the SDK
     * refresh.
     */
    private void getUserInfo() {
        mFriendBean = ChatManager.Instance().getLocalFriendInfo(account);
        if (null == mFriendBean) {
            ChatManager.Instance().getRemoteFriendInfo(account, new GetFriendInfoCallBack() {
                @Override
                public void onFail(int code, String error) {
                    // Shows the server's error text when there is one, otherwise the message
                    // ErrorCodeMessages maps from the numeric code.
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(error);
                    } else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(UserProfileSettingActivity.this).getMessageForCode(code));
                    }
                }

                @Override
                public void onSuccess(FriendBean info) {
                    mFriendBean = info;

                    //  将头像的地址存起来
                    PreferenceUtils.put(UserProfileSettingActivity.this, "head_url", mFriendBean.getAvatar());

                    updateUI();
                }
            });
        } else {

            //  将头像的地址存起来
            PreferenceUtils.put(UserProfileSettingActivity.this, "head_url", mFriendBean.getAvatar());

            updateUI();
        }
    }

    /**
     * Profile record shown on this screen. It is set by getUserInfo, read by updateUI and by the
     * QR row click.
     */
    private FriendBean mFriendBean;

    /**
     * Requires a non-null mFriendBean. It loads the avatar, then reads gender, province, city and
     * the cxh value from the record's JSON ext string. After that it sets the auth label from
     * preferences and the WeChat link state from the stored openid, and finally re-checks whether
     * the cxh row is clickable.
     */
    private void updateUI() {
        Glide.with(this)
                .asBitmap()
                .load(mFriendBean.getAvatar())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.nim_avatar_default)
                        .error(R.drawable.nim_avatar_default)
                        .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                .into(userHead);

        nickText.setText(mFriendBean.getDisplay_name());

        String remoteExt = mFriendBean.getRemoteExt();
        // An empty ext means no profile extras: the cxh value and its arrow are cleared and gender
        // shows "other".
        if(TextUtils.isEmpty(remoteExt)){
            cxhText.setText("");
            img_right_cxh.setVisibility(View.GONE);
            if (areaText != null) {
                areaText.setText("");
            }

            if (genderText != null) {
                genderText.setText(getString(R.string.other));
            }

            if (areaText != null) {
                areaText.setText("");
            }

        }else{
            try {
                JSONObject jsonObject = new JSONObject(remoteExt);

                strCxh = jsonObject.optString("");
                strProvince = jsonObject.optString("province");
                strCity = jsonObject.optString("city");
                String strGender = jsonObject.optString("gender");
                if (BaseUtil.isBlank(strCxh)) {
                    cxhText.setText("");
                } else {
                    cxhText.setText(strCxh);
                }

                // The arrow is shown only while strCxh is empty.
                img_right_cxh.setVisibility(TextUtils.isEmpty(strCxh)?View.VISIBLE:View.GONE);

                // Gender codes map as follows: "1" shows male, "2" shows female, and any other
                // value or a missing key shows other.
                if (!TextUtils.isEmpty(strGender)) {
                    if (TextUtils.equals("1", strGender)) {
                        if (genderText != null) {
                            genderText.setText(getString(R.string.male));
                        }
                    } else if (TextUtils.equals("2", strGender)) {
                        if (genderText != null) {
                            genderText.setText(getString(R.string.female));
                        }
                    } else {
                        if (genderText != null) {
                            genderText.setText(getString(R.string.other));
                        }
                    }
                } else {
                    if (genderText != null) {
                        genderText.setText(getString(R.string.other));
                    }
                }

                // A non-blank province shows "province city" joined by a space, for example
                // "Zhejiang Hangzhou". A blank province clears the text even when a city is
                // stored.
                if (BaseUtil.isBlank(strProvince)) {
                    if (areaText != null) {
                        areaText.setText("");
                    }
                } else {
                    if (areaText != null) {
                        areaText.setText(strProvince + " " + strCity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the stored state "1" counts as authenticated. Any other value, including none,
        // shows the unrecognized label.
        String state = AppPreferences.getUserAuthState();
        mUserAuthed = TextUtils.equals(state, "1");
        authenticationText.setText(mUserAuthed ? R.string.authenticated : R.string.unrecognized);

        // A non-empty stored WeChat openid means the account is already linked, so the link text
        // is greyed and disabled to block a second sign-in.
        String wxOpenid = AppPreferences.getWxOpenid();
        boolean isAuth = !TextUtils.isEmpty(wxOpenid);
        if (txt_auth != null) {
            txt_auth.setText(isAuth?"":"");
            txt_auth.setTextColor(getResources().getColor(isAuth? R.color.color_gray_bfc2c5: R.color._00bbfa));
            txt_auth.setEnabled(!isAuth);
        }
        // Runs on every redraw, so the cxh row's clickability follows the latest state query.
        queryCXHEnable();
    }

    /**
     * Every request code is ignored unless the result is RESULT_OK, so cancelling the camera, the
     * gallery or an edit screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == PICK_AVATAR_REQUEST) {
            // A null list shows the picker error toast. Otherwise the cropped output path of each
            // item is uploaded; both launches use SINGLE selection mode.
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if(images == null){
                Toast.makeText(UserProfileSettingActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                return;
            }

            for (LocalMedia image:images){
                // Crop is enabled in every launch, so the cut path is the 720×720 crop.
                // updateAvatar returns early when that path is empty.
                updateAvatar(image.getCutPath());
            }

        }else if(requestCode == UserProfileEditItemActivity.REQUEST_EDIT){

            try {
                FriendBean info = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());

                String remoteExt = info.getRemoteExt();
                String strJsonExt = "" + remoteExt;

                JSONObject exTension;
                if(!TextUtils.isEmpty(remoteExt)) {
                    exTension = new JSONObject(remoteExt);
                }else {
                    exTension = new JSONObject();
                }

                strProvince = exTension.optString("province");
                String strGender = exTension.optString("gender");

                if (!TextUtils.isEmpty(strGender)) {
                    if (TextUtils.equals("1", strGender)) {
                        if (genderText != null) {
                            genderText.setText(getString(R.string.male));
                        }
                    } else if (TextUtils.equals("2", strGender)) {
                        if (genderText != null) {
                            genderText.setText(getString(R.string.female));
                        }
                    } else {
                        if (genderText != null) {
                            genderText.setText(getString(R.string.other));
                        }
                    }
                } else {
                    if (genderText != null) {
                        genderText.setText(getString(R.string.other));
                    }
                }

                // The cxh label is redrawn from the strCxh field as left by the last updateUI, not
                // from the freshly read ext.
                if (BaseUtil.isBlank(strCxh)) {
                    cxhText.setText("");
                } else {
                    cxhText.setText(strCxh);
                }
                nickText.setText(info.getDisplay_name());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == USER_AUTH) {
            // A null intent counts as not authenticated.
            boolean userAuthed = data != null && data.getBooleanExtra("USER_AUTHED", false);
            mUserAuthed = userAuthed;
            authenticationText.setText(mUserAuthed? R.string.authenticated: R.string.unrecognized);
        }
    }

    /**
     * Puts the account in the "account" extra read by initView. FLAG_ACTIVITY_SINGLE_TOP makes
     * Android reuse the instance when this screen is already on top instead of stacking a second
     * copy.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileSettingActivity.class);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Profile fields shared by updateUI, the picker listener, saveExtentionData and
     * onActivityResult. Whichever of them ran last decides what they hold.
     */
    private String strCxh = "";
    private String strProvince = "";
    private String strCity = "";

    private Runnable outimeTask = new Runnable() {
        @Override
        public void run() {
            cancelUpload(R.string.user_info_update_failed);
        }
    };

    /**
     * Shows the given message, then closes the progress dialog.
     */
    private void cancelUpload(int resId) {
        ToastUtils.show(getString(resId));
        onUpdateDone();
    }

    /**
     * Closes the progress dialog that getWXAvatarAndNickName and updateAvatar open. Every branch
     * of the WeChat chain ends here.
     */
    private void onUpdateDone() {
        DialogMaker.dismissProgressDialog();
    }

    // 查询自己的账号状态，查到后城信号区域可以点击，查询失败则不可点击
    private void queryCXHEnable() {
        // Queried with the account from AppPreferences, not the account extra. The result body is
        // not read: only success or failure decides whether the cxh row accepts clicks.
        TribeApi.queryUserOtherState(AppPreferences.getAccount(), new AccountApi.ResultCallback<UserOtherStateEntity>() {
            @Override
            public void onSuccess(UserOtherStateEntity result) {
                if (cxhLayout != null) {
                    cxhLayout.setClickable(true);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (cxhLayout != null) {
                    cxhLayout.setClickable(false);
                }
            }
        });
    }
    private IWXAPI api;

    /**
     * Created on first use and then reused for every sign-in request. The false argument turns off
     * the SDK's signature check.
     */
    public IWXAPI getApi() {
        if(api == null) {
            api = WXAPIFactory.createWXAPI(this, ApiUrls.wxAppId, false);
        }
        return api;
    }

    /**
     * Chains three calls: the code is exchanged for an access token and openid, those fetch the
     * WeChat nickname and avatar URL, and TalkApi.updateWechatInfo saves them to the account. A
     * non-cancelable progress dialog stays up for the whole chain, and every failure shows a toast
     * and closes it.
     */
    private void getWXAvatarAndNickName(String code) {
        DialogMaker.showProgressDialog(this, "", false);
        WalletApi.getWxAccessToken(code, new AccountApi.ResultCallback<WxTokenBean>() {
            @Override
            public void onSuccess(WxTokenBean wxTokenBean) {
                String wxOpenid = wxTokenBean.getOpenid();
                String access_token = wxTokenBean.getAccess_token();
                // When either value is missing, the chain stops and the dialog is closed without a
                // message.
                if (wxOpenid != null && access_token != null) {
                    WalletApi.getWxUserInfo(access_token, wxOpenid, new AccountApi.ResultCallback<WxUserMsgBean>() {
                        @Override
                        public void onSuccess(WxUserMsgBean wxUserMsgBean) {
                            String headimgurl = wxUserMsgBean.getHeadimgurl();
                            String nickName = wxUserMsgBean.getNickname();
                            String openid = wxUserMsgBean.getOpenid();

                            TalkApi.updateWechatInfo(openid, nickName, headimgurl, new AccountApi.ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    // Saving the openid is what later makes updateUI show the link
                                    // as done. The views are updated directly from the WeChat
                                    // values rather than by re-reading the profile record.
                                    AppPreferences.setWxOpenid(openid);
                                    ToastUtils.show(getString(R.string.user_info_update_success));
                                    if (userHead != null) {
                                        Glide.with(UserProfileSettingActivity.this)
                                                .asBitmap()
                                                .load(headimgurl)
                                                .apply(new RequestOptions()
                                                        .centerCrop()
                                                        .placeholder(R.drawable.nim_avatar_default)
                                                        .error(R.drawable.nim_avatar_default)
                                                        .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                                                .into(userHead);
                                    }

                                    if (nickText != null) {
                                        nickText.setText(nickName);
                                    }

                                    if (txt_auth != null) {
                                        txt_auth.setText("");
                                        txt_auth.setEnabled(false);
                                        txt_auth.setTextColor(getResources().getColor(R.color.color_gray_bfc2c5));
                                    }

                                    onUpdateDone();
                                }

                                @Override
                                public void onFailed(String code, String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                    onUpdateDone();
                                }
                            });
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                            onUpdateDone();
                        }
                    });
                } else {
                    onUpdateDone();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
                onUpdateDone();
            }
        });
    }

    /**
     * Fetches the area JSON through NimHttpClient. Only a 200 response with a non-empty body is
     * used, and it is reparsed and cached only when it differs from cache_Area. A failed request
     * leaves the lists as the cached parse left them.
     */
    private void initJsonData() {
        NimHttpClient.getInstance().execute(UrlConstants.AREA_DATA_URL, null, null, false, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int errorCode, Throwable e) {
                if (errorCode == 200 && !TextUtils.isEmpty(response)) {
                    if (!TextUtils.equals(cache_Area, response)) {
                        parseData(response);
                        AppPreferences.setArea(response);
                    }
                }
            }
        });
    }

    /**
     * Clears both lists, then turns each object in the JSON array into an AreaBean with Gson and
     * collects its city names in order. For example, one province with two cities gives
     * arrayProvince of size 1 and arrayCity holding one list of those two names.
     */
    private void parseData(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }

        if (arrayProvince != null) {
            arrayProvince.clear();
        }

        if (arrayCity != null) {
            arrayCity.clear();
        }
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                // Null array entries and null beans are skipped for both lists together, so the
                // indexes stay aligned. Null cities are dropped from their province's list only.
                if (jsonObject != null) {
                    AreaBean entity = gson.fromJson(jsonObject.toString(), AreaBean.class);

                    if (entity != null) {
                        ArrayList<String> cityList = new ArrayList<>();//当前省的城市列表数据
                        if (entity.getCity() != null) {
                            for (int c = 0; c < entity.getCity().size(); c++) {//遍历该省份的所有城市
                                AreaBean.CityBean CityName = (AreaBean.CityBean) entity.getCity().get(c);

                                if (CityName != null) {
                                    cityList.add(CityName.getName());//添加城市
                                }
                            }
                        }
                        arrayProvince.add(entity);
                        arrayCity.add(cityList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将省市信息写入扩展字段并更新用户信息
    private void saveExtentionData(String province, String city) {
        try {
            FriendBean info = ChatManager.Instance().getLocalFriendInfo(ChatManager.Instance().getUserId());
            String remoteExt = info.getRemoteExt();
            JSONObject exTension;
            if(!TextUtils.isEmpty(remoteExt)) {
                exTension = new JSONObject(remoteExt);
            }else {
                exTension = new JSONObject();
            }
            // The values written come from the strProvince and strCity fields, which the picker
            // listener sets to the same values it passes in as arguments.
            exTension.put("province", strProvince);
            exTension.put("city", strCity);

            UserInfoUpdater.update(UserInfoEnum.ex, exTension.toString(), new AccountApi.ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    ChatManager.Instance().updateMyInfo(new GetFriendInfoCallBack() {
                        @Override
                        public void onFail(int code, String error) {
                            if(!TextUtils.isEmpty(error)){
                                ToastUtils.show(error);
                            }else{
                                ToastUtils.show(ErrorCodeMessages.getInstance(UserProfileSettingActivity.this).getMessageForCode(code));
                            }
                        }

                        @Override
                        public void onSuccess(FriendBean friend) {
                            if (!TextUtils.isEmpty(province) && areaText != null) {
                                areaText.setText(province + " " + city);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    ToastUtils.show(errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 上传头像到OSS，更新用户信息，再刷新本地的个人信息
    private void updateAvatar(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final File file = new File(filePath);
        DialogMaker.showProgressDialog(this, null, true);
        LogUtil.i(TAG, "start upload avatar, local file path=" + file.getAbsolutePath());
        // OSS上传
        TribeApi.fetchOssToken(new AccountApi.ResultCallback<TeamOssTokenEntity>() {
            @Override
            public void onSuccess(TeamOssTokenEntity result) {
                TeamOssTokenEntity.ResultDataBean data = result.getResultData();

                String key = data.getCredentials().getAccessKeyId();
                String secret = data.getCredentials().getAccessKeySecret();
                String token = data.getCredentials().getSecurityToken();

                ImageUploader.setCredentials(key, secret, token);

                String uploadUrl = data.getUpload_url();

                PreferenceUtils.put(UserProfileSettingActivity.this, "oss_token_upload_url", uploadUrl);

                // The object key is "userAvatars/" followed by the local file name, so the key
                // depends only on that name.
                ImageUploader.uploadFile("userAvatars/" + file.getName(), file.getPath(), new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String avatarUrl) {
                        UserInfoUpdater.update(UserInfoEnum.icon, avatarUrl, new AccountApi.ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                // The progress dialog closes as soon as the server accepts the new
                                // URL, before the SDK refresh finishes. A refresh failure only
                                // shows a toast.
                                onUpdateDone();
                                PreferenceUtils.put(UserProfileSettingActivity.this, "head_url", avatarUrl);
                                ChatManager.Instance().updateMyInfo(new GetFriendInfoCallBack() {
                                    @Override
                                    public void onFail(int code, String error) {
                                        if(!TextUtils.isEmpty(error)){
                                            ToastUtils.show(error);
                                        }else{
                                            ToastUtils.show(ErrorCodeMessages.getInstance(UserProfileSettingActivity.this).getMessageForCode(code));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(FriendBean friend) {
                                        // Re-reads the refreshed local record and redraws the
                                        // avatar and fields through updateUI.
                                        getUserInfo();//更新本地头像和属性数据
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                ToastUtils.show(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ToastUtils.show(getString(R.string.user_info_update_failed));
            }
        });
    }

    /*
      显示底部弹框
     */
    private void showBottomDialog() {
        dialog = new Dialog(this, R.style.CommonDialog);
        View localView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_release_dynamic, null);

        dialog.setContentView(localView);
        RelativeLayout camera = (RelativeLayout) localView.findViewById(R.id.camera);
        RelativeLayout photo = (RelativeLayout) localView.findViewById(R.id.photo);
        RelativeLayout cancel = (RelativeLayout) localView.findViewById(R.id.cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11及以上需要所有文件访问权限
                        // On Android 11 and later the camera path first needs all-files access.
                        // When it is missing, the system settings page for this package opens and
                        // the camera does not start, so the user has to tap again after granting
                        // it.
                        if (!Environment.isExternalStorageManager()) {
                            Uri uri = Uri.parse("package:com.velsanor.talk");
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                            startActivity(intent);
                        } else {
                            // CAMERA is a runtime permission. The selector opens only when the
                            // grant comes back true; a denial shows the permission toast.
                            mRxPermissions.request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                PictureSelector.create(UserProfileSettingActivity.this)
                                                        .openCamera(PictureMimeType.ofImage())
                                                        .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())
                                                        .imageEngine(GlideEngine.createGlideEngine())
                                                        .selectionMode(PictureConfig.SINGLE)
                                                        .isEnableCrop(true)
                                                        .isUseCustomCamera(true)
                                                        .setCaptureLoadingColor(ContextCompat.getColor(UserProfileSettingActivity.this, R.color._556eb0))
                                                        .withAspectRatio(1,1) // 裁剪比 如 16:9 3:4 3:2 1:1 可自定义设置
                                                        .cropImageWideHigh(720, 720)//图片裁剪宽高
                                                        .cutOutQuality(100)
                                                        .forResult(PICK_AVATAR_REQUEST);
                                            } else {
                                                ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                            }
                                        }
                                    });
                        }
                    } else {
                        mRxPermissions.request(Manifest.permission.CAMERA)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            PictureSelector.create(UserProfileSettingActivity.this)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .selectionMode(PictureConfig.SINGLE)
                                                    .isEnableCrop(true)
                                                    .isUseCustomCamera(true)
                                                    .setCaptureLoadingColor(ContextCompat.getColor(UserProfileSettingActivity.this, R.color._556eb0))
                                                    .withAspectRatio(1,1) // 裁剪比 如 16:9 3:4 3:2 1:1 可自定义设置
                                                    .cropImageWideHigh(720, 720)//图片裁剪宽高
                                                    .cutOutQuality(100)
                                                    .forResult(PICK_AVATAR_REQUEST);
                                        } else {
                                            ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                        }
                                    }
                                });
                    }
                }else {
                    // Below Android 6 permissions are granted at install time, so the camera opens
                    // without a request.
                    PictureSelector.create(UserProfileSettingActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)
                            .isUseCustomCamera(true)
                            .setCaptureLoadingColor(ContextCompat.getColor(UserProfileSettingActivity.this, R.color._556eb0))
                            .withAspectRatio(1,1) // 裁剪比 如 16:9 3:4 3:2 1:1 可自定义设置
                            .cropImageWideHigh(720, 720)//图片裁剪宽高
                            .cutOutQuality(100)
                            .forResult(PICK_AVATAR_REQUEST);
                }

                // The sheet closes right after the launch or permission request starts. The
                // permission callback may run after this point.
                dialog.dismiss();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 选择本地图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android 13 and later ask for READ_MEDIA_IMAGES. Versions from 6 up to 12 ask
                    // for WRITE_EXTERNAL_STORAGE instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mRxPermissions.request(Manifest.permission.READ_MEDIA_IMAGES)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            PictureSelector.create(UserProfileSettingActivity.this)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())
                                                    .imageSpanCount(4)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .isCamera(false) //不显示相机入口
                                                    .selectionMode(PictureConfig.SINGLE)
                                                    .isEnableCrop(true)
                                                    .withAspectRatio(1,1) // 裁剪比 如 16:9 3:4 3:2 1:1 可自定义设置
                                                    .cropImageWideHigh(720, 720)//图片裁剪宽高
                                                    .cutOutQuality(100)
                                                    .forResult(PICK_AVATAR_REQUEST);
                                        } else {
                                            ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                        }
                                    }
                                });
                    } else {
                        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            PictureSelector.create(UserProfileSettingActivity.this)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())
                                                    .imageSpanCount(4)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .isCamera(false) //不显示相机入口
                                                    .selectionMode(PictureConfig.SINGLE)
                                                    .isEnableCrop(true)
                                                    .withAspectRatio(1,1) // 裁剪比 如 16:9 3:4 3:2 1:1 可自定义设置
                                                    .cropImageWideHigh(720, 720)//图片裁剪宽高
                                                    .cutOutQuality(100)
                                                    .forResult(PICK_AVATAR_REQUEST);
                                        } else {
                                            ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                        }
                                    }
                                });
                    }
                } else {
                    PictureSelector.create(UserProfileSettingActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .setPictureUIStyle(PictureSelectorUIStyle.ofCXDefaultStyle())
                            .imageSpanCount(4)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .isCamera(false) //不显示相机入口
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)
                            .withAspectRatio(1,1) // 裁剪比 如 16:9 3:4 3:2 1:1 可自定义设置
                            .cropImageWideHigh(720, 720)//图片裁剪宽高
                            .cutOutQuality(100)
                            .forResult(PICK_AVATAR_REQUEST);
                }
                // Closes the sheet right after the launch or request starts, as in the camera row.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The window is set to full width, a fixed height from the y484 dimension, bottom gravity
        // and a bottom-to-top animation, so it appears as a sheet along the bottom of the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) getResources().getDimension(R.dimen.y484);
        lp.windowAnimations = R.style.BottomToTopAnim;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    protected void onDestroy() {

        // Dismisses the sheet if it is still showing, so its window does not outlive the activity,
        // and drops the reference.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        super.onDestroy();
    }
}
