/*
 * Lets a user set a new password after phone verification. startAction puts the phone and msgid
 * into the Intent, and initView reads them back, shows the account's avatar and the phone, and
 * ties the reset button's look to whether both password fields hold 6 to 20 characters. A click
 * checks that the two entries match, shows a progress dialog and calls AccountApi.resetPassword;
 * on success it closes this screen and opens LoginActivity. A layout listener on the scroll view
 * slides the content up when the view's bottom rises by more than a third of the screen, and back
 * down when it drops by that much.
 */
package com.velsanor.talk.ui.member.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.model.ToolBarOptions;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * @describe 重置密码界面
 */
public class ResetActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    HeadImageView iv_head;
    @BindView(R.id.ed_passeord_new)
    EditText ed_passeord_new;//新密码
    @BindView(R.id.ed_passeord_renew)
    EditText ed_passeord_renew;
    @BindView(R.id.bt_resetPsw)
    Button bt_resetPsw;
    @BindView(R.id.scrollview_psw)
    ScrollView mScrollView;
    @BindView(R.id.ll_content)
    LinearLayout mContent;
    @BindView(R.id.myToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.tv_cue)
    TextView tv_cue;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.rl_user)
    RelativeLayout rl_user;

    /**
     * Filled from the "phone" extra in initView; stays null if the extra is absent. It is shown in
     * tv_user and sent to resetPassword.
     */
    private String phone;
    /**
     * Filled from the "msgid" extra and passed unchanged to resetPassword alongside the phone.
     */
    private String msgid;
    /**
     * Evaluated when the instance is constructed, not in initView. getDimension returns pixels and
     * the cast drops any fraction; the value serves as both width and height of the Glide
     * override.
     */
    public final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);

    /**
     * @param activity 上下文
     * @param phone    手机号码
     * @param msgid    验证码
     */
    public static void startAction(Activity activity, String phone, String msgid) {
        // The extra keys "phone" and "msgid" must match the ones initView reads back.
        Intent intent = new Intent(activity, ResetActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("msgid", msgid);
        activity.startActivity(intent);
    }


    @OnClick({R.id.bt_resetPsw})
    public void onClick(View v) {
        if (v.getId() == R.id.bt_resetPsw) {
            String password = ed_passeord_new.getText().toString();
            String passwordNew = ed_passeord_renew.getText().toString();
            // Lengths are not rechecked here; only the combined stream in initView judges them. A
            // mismatch leaves a message in tv_cue and sends no request.
            if (!TextUtils.equals(password, passwordNew)) {
                tv_cue.setText("两次密码输入不一致");
                return;
            }
            DialogMaker.showProgressDialog(mContext, "", false);
            AccountApi.resetPassword(this, phone, msgid, password, new AccountApi.ResultCallback<Void>() {
                @Override
                public void onSuccess(Void dt) {
                    // finish only schedules this activity's close, so the activity can still serve
                    // as the context for starting LoginActivity on the next line.
                    ResetActivity.this.finish();
                    LoginActivity.startAction(ResetActivity.this);
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                }
            });
        }
    }

    private int screenHeight = 0;//屏幕高度
    /**
     * Set in initView to a third of the screen height, e.g. 1920 px gives 640 px.
     */
    private int keyHeight = 0; //判断软键盘弹起的阈值

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        ViewUtils.setButtonBackground(this, bt_resetPsw, false);
        //解析intent 数据
        if (getIntent() != null) {
            if (getIntent().hasExtra("phone")) {
                phone = getIntent().getStringExtra("phone");
            }
            if (getIntent().hasExtra("msgid")) {
                msgid = getIntent().getStringExtra("msgid");
            }
        }
        String userInfo = AppPreferences.getAccount();
        FriendBean myself = ChatManager.Instance().getLocalFriendInfo(userInfo);
        // Loading through the application context means the request is not bound to this
        // activity's lifecycle. The default avatar shows while loading and on error, and the image
        // is cropped to a square of DEFAULT_AVATAR_THUMB_SIZE.
        Glide.with(AppApplication.getInstance()).asBitmap()
                .load(myself.getAvatar())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.nim_avatar_default)
                        .error(R.drawable.nim_avatar_default)
                        .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)).into(iv_head);
        tv_user.setText(phone);
        // The new-password stream is passed through skip(1) while the confirm stream is not, so the
        // two sources are treated differently before being combined.
        Observable<CharSequence> pwd = RxTextView.textChanges(ed_passeord_new).skip(1);

        Observable<CharSequence> pwded = RxTextView.textChanges(ed_passeord_renew);
        // combineLatest emits only after both sources have emitted. Because of the skip, the
        // button keeps the unhighlighted state set at the top of initView until the new-password
        // field is first edited.
        mRxManager.add(Observable.combineLatest(pwd, pwded, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence cernter, CharSequence pwd) {
                boolean pwdState = false;
                boolean pwdedState = false;
                // A length of 5 or 21 gives false and a length of 6 or 20 gives true; both fields
                // must pass for the button to be highlighted.
                if (!TextUtils.isEmpty(cernter) && cernter.toString().length() >= 6 && cernter.toString().length() <= 20) {
                    pwdState = true;
                }
                if (!TextUtils.isEmpty(pwd) && pwd.toString().length() >= 6 && pwd.toString().length() <= 20) {
                    pwdedState = true;
                }
                // Clearing tv_cue on every emission removes the mismatch message as soon as either
                // field changes.
                tv_cue.setText("");
                return pwdState && pwdedState;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isNext) {
                ViewUtils.setButtonBackground(ResetActivity.this, bt_resetPsw, isNext);
            }
        }));

        //获取屏幕高度
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        // Returning true consumes every touch, so the scroll view never scrolls by finger; only
        // the animation below moves the content.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms occur on the first layout and are skipped. Example: with keyHeight
                // 640, a bottom falling from 1800 to 1000 drops by 800. If mContent's bottom is
                // 1300, dist is 300 and the content slides up by 300 px.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    int dist = mContent.getBottom() - bottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mContent, "translationY", 0.0F, -dist);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                        ViewUtils.popUpView(rl_user, 0.6f, dist);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    if ((mContent.getBottom() - oldBottom) > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mContent, "translationY", mContent.getTranslationY(), 0);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                        ViewUtils.popDownView(rl_user, 0.6f);
                    }
                }
            }
        });
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_reset_password;
    }

}
