/*
 * Builds the personal ("me") tab: a RecyclerView of menu rows under a profile header that shows
 * the avatar, display name, verification and virtual badges, and a 城信号 label. initView builds the
 * rows and adapter and then queries the account's extra state. getPersonInfo loads the user's own
 * FriendBean from the local chat cache, or from the server if it is not cached, and fills the
 * header; after that first call, every onResume reloads it. Row clicks dispatch on each
 * PersonalTemplate tag to wallet, favorites, help, feedback and settings screens, with
 * pay-password and real-name checks gating the wallet rows. The 城信号 value is cached in the
 * profile's ext JSON under "cxh" and is fetched and written back when it is missing.
 */
package com.velsanor.talk.ui.personal.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.AliPay.AliPayActivity;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.bean.PersonalTemplate;
import com.velsanor.talk.ui.llbalancewallet.activity.LlBalanceWalletActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.UserInfoUpdater;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.personal.activity.FavoritesActivity;
import com.velsanor.talk.ui.personal.activity.NewMessageSetActivity;
import com.velsanor.talk.ui.personal.activity.SafetyAndPrivacyActivity;
import com.velsanor.talk.ui.personal.activity.SettingActivity;
import com.velsanor.talk.ui.personal.activity.UserProfileSettingActivity;
import com.velsanor.talk.ui.personal.adapter.PersonalAdapterNew;
import com.velsanor.talk.ui.personal.constant.enums.UserInfoEnum;
import com.velsanor.talk.ui.personal.model.CheckForUpdateResponse;
import com.velsanor.talk.ui.square.DragPhotoNewActivity;
import com.velsanor.talk.ui.team.activity.FeedBackChooseActivity;
import com.velsanor.talk.ui.team.bean.UserOtherStateEntity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.wallet.activity.SetPayPsdActivity;
import com.velsanor.talk.ui.wallet.activity.WalletActivity;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.DialogUtils2;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.utils.PreferenceUtils;
import com.google.zxing.activity.CaptureActivity;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetFriendInfoCallBack;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.petterp.floatingx.listener.control.IFxScopeControl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我
 * 【我的】(我的Fragment)
 */
@SuppressLint("NonConstantResourceId")
public class PersonalFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    PersonalAdapterNew adapter;
    /**
     * Backing list handed to the adapter; initItems clears and refills this same instance, so the
     * adapter always reads the current rows.
     */
    private List<PersonalTemplate> items = new ArrayList<>();
    /**
     * Null until getUsrInfo finds or fetches the profile; the avatar click falls back to an empty
     * URL while it is null.
     */
    private FriendBean mFriendBean;
    private HeadImageView head_image;
    private TextView head_title_name;
    private LinearLayout ll_sign_money;
    private TextView head_detail_label;
    private ImageView iv_certification;
    private ImageView iv_fictitious;
    private ImageView iv_sex;
    private RelativeLayout rl_user;
    /**
     * Filled by initPresenter on success; stays empty if the channel request fails.
     */
    private String channelId = "";

    /**
     * Request code handed to the real-name authentication screen from skipToAuth.
     */
    public static final int KEY_REQ_AUTH = 4097;

    /**
     * Row identifiers read by onListItemClick's switch, so each value must stay distinct;
     * initItems uses only some of them.
     */
    public static final int TAG_HEAD= 1;
    public static final int TAG_CHANGE= 2;
    public static final int TAG_SCAN = 3;
    public static final int TAG_MSG_SET = 4;
    public static final int TAG_SAFE_SECRET = 5;
    public static final int TAG_GLOBAL= 6;
    public static final int TAG_HELP = 7;
    public static final int TAG_FEED_BACK = 8;
    public static final int TAG_OPERATION_CONTROL = 9;
    public static final int TAG_ALIPAY_RED_PACKET = 16;
    public static final int TAG_ORDER_CENTER = 17;
    public static final int TAG_CHANGE_WALLET = 19;
    public static final int TAG_FAVORITES = 20;
    public static final int TAG_SIGN_MONEY = 21;
    /**
     * Set by the first getPersonInfo call; until then onResume does not reload the profile.
     */
    private boolean isPrepared = false;


    /**
     * default avatar thumb size 头像缩略图大小
     */
    public final static int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources()
            .getDimension(R.dimen.avatar_max_size);

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_personal;
    }

    @Override
    public void initPresenter() {
        // Fetches the ad channel once and keeps it in channelId; a failure only shows the server's
        // message.
        AccountApi.fetchAdChannel(new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                channelId = data;
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    @Override
    public void initView() {
        // Must run first: initUI inflates the header that assigns rl_user and head_image, which
        // would still be null otherwise.
        initUI();
        rl_user.setOnClickListener(this);
        head_image.setOnClickListener(this);
        // Looks up the logged-in account's extra state to set the virtual badge and the 城信号 label,
        // independently of the FriendBean path in setUserInfo.
        TribeApi.queryUserOtherState(UserCache.getAccount(), new AccountApi.ResultCallback<UserOtherStateEntity>() {
            @Override
            public void onSuccess(UserOtherStateEntity entity) {
                if (iv_fictitious != null) {
                    // Only is_virtual equal to 1 shows the badge; any other value hides it.
                    iv_fictitious.setVisibility(entity.getResultData().getIs_virtual() == 1 ? View.VISIBLE : View.GONE);
                }
                String cx_no = entity.getResultData().getCx_no();
                head_detail_label.setText("城信号："+cx_no);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * Shows or hides each floating control that MainActivity supplies, depending on whether its
     * page list names this tab as "mine". Outside MainActivity the list stays empty and nothing
     * changes.
     */
    private void controlFloatingView() {
        List<CheckForUpdateResponse.ResultDataEntity.FloatingControlBean> controlBeans = new ArrayList<>();
        if(getActivity() instanceof MainActivity){
            controlBeans = ((MainActivity) getActivity()).getControlList();
        }
        if (controlBeans.isEmpty()) return;

        for(int i = 0; i < controlBeans.size(); i++){
            IFxScopeControl scopeControl = controlBeans.get(i).getiFxScopeControl();
            List<String> pages = controlBeans.get(i).getPages();
            // A control with no pages is left in whatever state it already had.
            if (pages.size() == 0) continue;
            // Each non-matching page calls hide until "mine" is found, which calls show and stops.
            // For pages ["home","mine"] the control is hidden once and then shown, so it ends
            // visible; without "mine" it ends hidden.
            for(int j = 0; j < pages.size(); j++){
                if (pages.get(j).equals("mine")){
                    scopeControl.show();
                    break;
                }else {
                    scopeControl.hide();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the floating controls whenever the tab becomes visible again, since other
        // tabs may have changed them.
        if (hidden == false){
            controlFloatingView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 10 and lower the adapter is rebuilt, which also inflates and adds a new header;
        // on newer versions the existing rows are only redrawn.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1){
            adapter = null;
            initAdapter();
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
        }

        // Skips the profile reload until getPersonInfo has run once.
        if (isPrepared) {
           getUsrInfo();
        }
    }

    /**
     * Loads the profile now and enables the reload that onResume performs from then on.
     */
    public void getPersonInfo() {
        getUsrInfo();
        isPrepared = true;
    }

    /**
     * Fills the header from mFriendBean, which getUsrInfo guarantees is non-null before calling
     * here.
     */
    private void setUserInfo() {
        // Stores the avatar URL in preferences under "head_url" so it is available outside this
        // tab.
        PreferenceUtils.put(AppApplication.getInstance(), "head_url", mFriendBean.getAvatar());
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(AppApplication.getInstance())
                .asBitmap()
                .load(mFriendBean.getAvatar());
        // Crops the image to the center, shows the default avatar while loading or on error, and
        // decodes it at the square thumbnail size.
        BaseRequestOptions<?> requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.nim_avatar_default)
                .error(R.drawable.nim_avatar_default);
        bitmapRequestBuilder.apply(requestOptions.override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)).into(head_image);
        head_title_name.setText(mFriendBean.getDisplay_name());
        // Verified only when the stored auth state is exactly "1"; null or any other value shows
        // the unverified icon.
        iv_certification.setImageResource(TextUtils.equals(AppPreferences.getUserAuthState(), "1") ? R.mipmap.icon_name_authen : R.mipmap.icon_name_no_authen);
        // Uses the cached "cxh" value from the profile ext when present. Empty ext or an empty
        // "cxh" triggers updateEx to fetch and store it. Malformed ext JSON is caught here,
        // leaving the label unchanged and skipping updateEx.
        try {
            String friendBeanEx = mFriendBean.getRemoteExt();
            if (!TextUtils.isEmpty(friendBeanEx)) {
                JSONObject jsonObject = new JSONObject(friendBeanEx);
                // 城信号
                String cxCode = jsonObject.optString("cxh");
                if (!TextUtils.isEmpty(cxCode)) {
                    head_detail_label.setText("城信号：" + cxCode);
                }else {
                    updateEx();
                }
            }else {
                updateEx();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user://个人详情
                UserProfileSettingActivity.start(getActivity(), UserCache.getAccount());
                break;
            case R.id.head_image://点击头像，放大
                // Opens the enlarged avatar viewer, passing the header image view so it can
                // animate from it.
                DragPhotoNewActivity.start(getActivity(), head_image, mFriendBean != null ?mFriendBean.getAvatar() : "", true);
                break;
            default:
                break;
        }
    }

    private void getUsrInfo() {
        // Prefers the locally stored profile for the current chat user id, avoiding a network
        // round trip.
        mFriendBean = ChatManager.Instance().getLocalFriendInfo(
                ChatManager.Instance().getUserId());
        if (mFriendBean == null) {
            // Not cached: asks the server, and fills the header only once the profile arrives.
            ChatManager.Instance().updateMyInfo(new GetFriendInfoCallBack() {
                @Override
                public void onFail(int errID, String errInfo) {
                    // Shows the server text when there is one; otherwise maps the numeric error id
                    // to a message.
                    if (!TextUtils.isEmpty(errInfo)) {
                        ToastUtils.show(errInfo);
                    }else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(getActivity()).getMessageForCode(errID));
                    }
                }

                @Override
                public void onSuccess(FriendBean userInfo) {
                    mFriendBean = userInfo;
                    setUserInfo();
                }
            });
        } else {
            setUserInfo();
        }
    }

    private void initAdapter() {
        // The adapter shares the items list, so rows must be built before this runs, as initUI
        // does.
        adapter = new PersonalAdapterNew(R.layout.person_item_base, items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        // The profile header is a separate layout added as the adapter's header view, so its views
        // are looked up from it and not from rootView.
        View headView = View.inflate(getActivity(), R.layout.person_head_view, null);
        rl_user = (RelativeLayout) headView.findViewById(R.id.rl_user);
        head_image = (HeadImageView) headView.findViewById(R.id.head_image);
        head_title_name = (TextView) headView.findViewById(R.id.head_title_name);
        iv_sex = (ImageView) headView.findViewById(R.id.iv_sex);
        head_detail_label = (TextView) headView.findViewById(R.id.head_detail_label);
        iv_certification = (ImageView) headView.findViewById(R.id.iv_certification);
        iv_fictitious = (ImageView) headView.findViewById(R.id.iv_fictitious);
        adapter.addHeaderView(headView);
        AppPreferences.getSxyBindState();
        AppPreferences.getSxyWalletId();
    }

    /**
     * Rebuilds the menu. The 零钱钱包 row appears only when the bind state is exactly "1" and a wallet
     * id is stored, so it shows on the next rebuild after these preferences change.
     */
    private void initItems() {
        items.clear();
        items.add(PersonalTemplate.divider());
        items.add(new PersonalTemplate(TAG_CHANGE, "钱包"));
        String sxyBindState = AppPreferences.getSxyBindState();
        String sxyWalletId = AppPreferences.getSxyWalletId();
        // 已绑定时显示零钱钱包
        if (TextUtils.equals("1", sxyBindState) && !TextUtils.isEmpty(sxyWalletId)) {
            items.add(new PersonalTemplate(TAG_CHANGE_WALLET, "零钱钱包"));
        }
        items.add(new PersonalTemplate(TAG_FAVORITES, "收藏"));
        items.add(new PersonalTemplate(TAG_HELP, "帮助"));
        items.add(new PersonalTemplate(TAG_FEED_BACK, "意见反馈"));
        items.add(PersonalTemplate.divider());
        items.add(new PersonalTemplate(TAG_GLOBAL, "设置"));
        items.add(PersonalTemplate.divider());
    }

    private void initUI() {
        //添加界面条目
        initItems();
        //RecycleView和Adapter初始化
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.settings_recycler);
        // Needs mRecyclerView found just above; initAdapter sets its layout manager and adapter.
        initAdapter();
        //界面条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the row up by the position the adapter reports and dispatches on its tag.
                PersonalTemplate preference = items.get(position);
                onListItemClick(preference);
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, 0);
    }

    private void onListItemClick(PersonalTemplate preference) {
        // A missing row does nothing; tags without a matching case below do nothing as well.
        if (preference == null) {
            return;
        }
        Intent intent;
        int tag = preference.getTag();
        switch (tag) {
            case TAG_HEAD://个人详情
                UserProfileSettingActivity.start(getActivity(), UserCache.getAccount());
                break;
            case TAG_CHANGE://零钱

                // Only the exact string "false" asks the user to set a pay password first; any
                // other value, including null, opens the wallet directly.
                if (TextUtils.equals(AppPreferences.getIsSetPayPwd(),"false")) {
                    ShowAleryDialog("提示","为了您的账户安全，请先设置支付密码","取消", "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), SetPayPsdActivity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                }

                break;
            case TAG_SCAN://扫码
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case TAG_GLOBAL://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case TAG_HELP://帮助
                intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("url", ApiUrls.HELP_URL);
                startActivity(intent);
                break;
            case TAG_FEED_BACK://意见反馈
                startActivity(new Intent(getActivity(), FeedBackChooseActivity.class));
                break;
            case TAG_OPERATION_CONTROL://业务管理
                MobclickAgent.onEvent(getActivity(), "Agent_Mgmt");
                intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra("url", "http://www.app.example/business-list.html");
                intent.putExtra("title", "业务管理");
                startActivity(intent);
                break;
            case TAG_ALIPAY_RED_PACKET://支付宝红包
                startActivity(new Intent(getActivity(), AliPayActivity.class));
                break;
            case TAG_ORDER_CENTER://订单中心
                // The debug server uses the shared web base URL with the user route; otherwise a
                // fixed shop address is loaded.
                String orderCenterUrl = AppApplication.isServerDebug() ?
                        ApiUrls.WEB_BASE_URL + "#/user" : "http://shop.app.example/wap/index.html#/user"
                        ;
                intent = new Intent(getActivity(), X5WebViewActivity.class);
                intent.putExtra("url", orderCenterUrl);
                intent.putExtra("title", "订单中心");
                startActivity(intent);
                break;
            case TAG_CHANGE_WALLET://零钱钱包
                // Real-name verification (auth state "1") is required before the balance wallet;
                // otherwise the user is asked to verify first.
                if (!TextUtils.equals("1", AppPreferences.getUserAuthState())) {
                    skipToAuth();
                    return;
                }
                String sxyBindState = AppPreferences.getSxyBindState();
                String sxyWalletId = AppPreferences.getSxyWalletId();
                // The bind state is checked again at click time: bound with a wallet id opens the
                // wallet itself, anything else opens the authorization screen.
                startActivity(new Intent(getActivity(), TextUtils.equals("1", sxyBindState) && !TextUtils.isEmpty(sxyWalletId) ? LlBalanceWalletActivity.class : BalanceWalletAuthorizationActivity.class));
                break;
            case TAG_FAVORITES:
                //收藏页面

                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                break;
            // Only reports a "weal_center" event; both results are ignored and no screen is
            // opened.
            case TAG_SIGN_MONEY:
                //签到赚钱页面
                AccountApi.logEvent(getActivity(), "weal_center", new AccountApi.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                    }
                });
                break;
            case TAG_MSG_SET:
                startActivity(new Intent(getActivity(), NewMessageSetActivity.class));
                break;
            case TAG_SAFE_SECRET://安全和隐私
                startActivity(new Intent(getActivity(), SafetyAndPrivacyActivity.class));
                break;
        }
    }

    /**
     * 跳转到授权界面
     */
    private void skipToAuth() {
        // Confirming opens the authentication screen with KEY_REQ_AUTH and
        // BalanceWalletAuthorizationActivity as its target; cancelling does nothing.
        DialogUtils2.showMessageDialog(getActivity(), "提示", "为了您的资金安全，请先完成实名认证", "取消", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CxAuthenticationStateActivity.startActivity(getActivity(), KEY_REQ_AUTH, false,
                        BalanceWalletAuthorizationActivity.class);
            }
        });
    }

    /**
     * Fetches the 城信号 for the profile's uid, shows it, and saves it into the profile ext so later
     * setUserInfo calls find "cxh" and skip this request.
     */
    private void updateEx() {
        TribeApi.queryUserOtherState(mFriendBean.getFriend_uid(), new AccountApi.ResultCallback<UserOtherStateEntity>() {
            @Override
            public void onSuccess(UserOtherStateEntity entity) {
                try {
                    String cx_no = entity.getResultData().getCx_no();
                    head_detail_label.setText("城信号："+cx_no);
                    String remoteExt = mFriendBean.getRemoteExt();
                    JSONObject jsonObject;

                    // Keeps the other keys already in ext. For example, ext {"a":1} with cx_no
                    // "123" is uploaded as {"a":1,"cxh":"123"}, and empty ext becomes
                    // {"cxh":"123"}.
                    if (TextUtils.isEmpty(remoteExt)) {
                        jsonObject = new JSONObject();
                    } else {
                        jsonObject = new JSONObject(remoteExt);
                    }
                    jsonObject.put("cxh",cx_no);
                    // Uploads the merged JSON as the ex field of the user's own profile.
                    UserInfoUpdater.update(UserInfoEnum.ex, jsonObject.toString(), new AccountApi.ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // Refreshes mFriendBean from the server so its remote ext contains the
                            // new "cxh"; a failure keeps the old bean and is ignored.
                            ChatManager.Instance().updateMyInfo(new GetFriendInfoCallBack() {
                                @Override
                                public void onFail(int errID, String errInfo) {

                                }

                                @Override
                                public void onSuccess(FriendBean userInfo) {
                                    mFriendBean = userInfo;
                                }
                            });
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {

            }
        });
    }

}
