/*
 * Drives a gesture-pattern screen for the wallet balance lock, which can verify the stored lock,
 * set a first lock, change an existing one, or reset a forgotten one after the forgot-pattern
 * screen returns. initPresenter reads the intent extras before initView wires the PatternLockView
 * listener, and onComplete then branches on those values plus onForgetAction, which
 * onActivityResult sets. Each drawn pattern is encoded, the current account is appended, and the
 * result is run through Md5Util.md5String; only these hashes are compared or sent to WalletApi.
 * mDrawTimes and mLastPattern carry the multi-draw state between onComplete calls. Every exit
 * returns RESULT_OK with a LockCheckResult boolean, plus LockCode on success.
 */
package com.velsanor.talk.ui.wallet.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.Md5Util;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PatternLockView.PatternLockView;
import com.velsanor.talk.widget.PatternLockView.listener.OnPatternListener;
import com.velsanor.talk.widget.PatternLockView.utils.PatternEncoder;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.List;

public class BalanceLockActivity extends BaseActivity {

    /**
     * Intent extra holding the stored lock hash. If it is empty or absent, no lock exists yet and
     * the screen runs in set-up mode.
     */
    public static final String OLD_GESTURE_CODE = "OLD_GESTURE_CODE";
    /**
     * Intent extra that, when true together with a stored hash, makes the screen ask for the old
     * pattern and then the new one twice.
     */
    public static final String ON_MODIFY_ACTION = "ON_MODIFY_ACTION";
    /**
     * Request codes that tell onActivityResult whether the forgot-pattern screen or a nested
     * modify instance of this activity is returning.
     */
    public static final int REQ_FORGET_GESTURE = 0x1001;
    public static final int REQ_MODIFY_GESTURE = 0x1002;
    @BindView(R.id.title)
    TextView title;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.txt_lock_hint)
    TextView txtLockHint;
    @BindView(R.id.txt_lock_error_hint)
    TextView txtLockErrorHint;
    @BindView(R.id.btn_forget_lock)
    TextView btnForgetLock;
    @BindView(R.id.btn_modify_lock)
    TextView btnModifyLock;
    @BindView(R.id.lin_lock_action)
    LinearLayout linLockAction;
    @BindView(R.id.patter_lock_view)
    PatternLockView patterLockView;
    @BindView(R.id.activity_balance_lock)
    RelativeLayout activityBalanceLock;


    // Step of the current drawing flow (verify old / draw new / confirm new)
    private int mDrawTimes = 0;
    /**
     * Hash of the first drawing of a new pattern, kept so the next drawing can be compared with
     * it. It is null when no first drawing is pending.
     */
    private String mLastPattern;
    /**
     * Filled from the forgot-pattern result and sent with type "1" when the reset is saved;
     * otherwise it stays null.
     */
    private String mSmsID;
    private String mUserPhone;
    /**
     * True only after ForgetBalanceLockActivity returned RESULT_OK. Together with onModifyAction
     * it routes onComplete into the old/new/confirm branch.
     */
    private boolean onForgetAction;
    private boolean onModifyAction;
    /**
     * Hash of the current lock taken from the intent. It may be null if the extra is missing, and
     * TextUtils.isEmpty treats that the same as empty.
     */
    private String old_gesture_code;

    /**
     * Sends the new pattern hash to WalletApi.changeGestureCode with a type string picked by the
     * caller: "3" from first-time setup, "2" from modify, and "1" from the forgot flow, which also
     * passes phone and SMS id. On success the caller gets LockCode set to the new hash. On failure
     * a toast shows the server message and the drawing is cleared, but mDrawTimes is left as it
     * was, so the next drawing is compared again.
     */
    private void setBalaceLock(String type, final String phone, String sms_code, final String oldCode, final String newCode) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        WalletApi.changeGestureCode(type, phone, sms_code, oldCode, newCode,
                new AccountApi.ResultCallback<Void>() {
                    @Override // com.velsanor.talk.ui.request.AccountApi.ResultCallback
                    public void onSuccess(Void v) {
                        ToastUtils.showToast("设置成功");
                        // These extras match the ones verifyBalanceLock returns, so callers read
                        // both outcomes the same way.
                        BalanceLockActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("LockCheckResult", true).putExtra("LockCode", newCode));
                        BalanceLockActivity.this.finish();
                    }

                    @Override // com.velsanor.talk.ui.request.AccountApi.ResultCallback
                    public void onFailed(String error, String msg) {
                        ToastUtils.showToast("设置失败：" + msg);
                        if (BalanceLockActivity.this.patterLockView != null) {
                            BalanceLockActivity.this.patterLockView.clearPattern();
                        }
                    }
                });
    }

    /**
     * Asks the server whether the hash matches the stored lock; this is used only for plain
     * verification. Success finishes with the verified hash as LockCode. Failure shows the server
     * message and clears the drawing, leaving the screen open for another try.
     */
    private void verifyBalanceLock(final String code) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        WalletApi.checkGestureCode(code, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                BalanceLockActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("LockCheckResult", true).putExtra("LockCode", code));
                BalanceLockActivity.this.finish();
            }

            // The first argument here is the callback's error code, which hides the pattern hash
            // parameter of the same name inside this method.
            @Override
            public void onFailed(String code, String msg) {
                if (BalanceLockActivity.this.txtLockErrorHint != null) {
                    BalanceLockActivity.this.txtLockErrorHint.setText(msg);
                    BalanceLockActivity.this.txtLockErrorHint.setVisibility(View.VISIBLE);
                }
                if (BalanceLockActivity.this.patterLockView != null) {
                    BalanceLockActivity.this.patterLockView.clearPattern();
                }
            }
        });
    }

    /**
     * Cross-fades the hint. It fades out over 250 ms, swaps the text while hidden, then fades back
     * in over another 250 ms. Each animation callback checks txtLockHint for null again before
     * touching it.
     */
    private void setHint(final String hint) {
        if (BalanceLockActivity.this.txtLockHint != null) {
            // Setting alpha to 1 first makes every fade start from full opacity, even if an
            // earlier fade was cut off part way.
            BalanceLockActivity.this.txtLockHint.setAlpha(1.0f);
            BalanceLockActivity.this.txtLockHint.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (BalanceLockActivity.this.txtLockHint != null) {
                        BalanceLockActivity.this.txtLockHint.setVisibility(View.INVISIBLE);
                        BalanceLockActivity.this.txtLockHint.setText(hint);
                        BalanceLockActivity.this.txtLockHint.animate().alpha(1.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (BalanceLockActivity.this.txtLockHint != null) {
                                    BalanceLockActivity.this.txtLockHint.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_lock;
    }

    @Override
    public void initPresenter() {
        // With no intent this yields "", and with a missing extra it yields null; later checks
        // treat both as "no lock yet".
        old_gesture_code = getIntent() != null ? getIntent().getStringExtra(OLD_GESTURE_CODE) : "";
        onModifyAction = getIntent() != null && getIntent().getBooleanExtra(ON_MODIFY_ACTION, false);

    }

    @Override
    public void initView() {
        // The toolbar back action reports LockCheckResult false so the caller can tell a cancel
        // from a pass; the result code is RESULT_OK in both cases.
        this.setToolBar(this.mToolbar, new ToolBarOptions(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceLockActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("LockCheckResult", false));
                BalanceLockActivity.this.finish();
            }

        });
        // Swipe-back is disabled, so leaving the screen goes through the toolbar or the back key,
        // and both of those set a result.
        setSwipeBackEnable(false);
        this.patterLockView.setOnPatternListener(new OnPatternListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> ids) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> ids) {
                // In every mode, patterns with fewer than four dots are rejected before any state
                // changes, so mDrawTimes does not advance.
                if (ids == null || ids.size() < 4) {
                    if (BalanceLockActivity.this.patterLockView != null) {
                        BalanceLockActivity.this.patterLockView.clearPattern();
                    }
                    if (BalanceLockActivity.this.txtLockErrorHint != null) {
                        BalanceLockActivity.this.txtLockErrorHint.setText("至少需要绘制4个点");
                        BalanceLockActivity.this.txtLockErrorHint.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.isEmpty(old_gesture_code)) {
                    BalanceLockActivity.this.mDrawTimes++;
                    boolean check = true;
                    if (BalanceLockActivity.this.mLastPattern != null || BalanceLockActivity.this.mDrawTimes != 1) {
                        // Appending the account id means the same shape gives different hashes for
                        // different accounts.
                        String pattern = Md5Util.md5String(PatternEncoder.encode(BalanceLockActivity.this.patterLockView, ids) + UserCache.getAccount());
                        check = TextUtils.equals(BalanceLockActivity.this.mLastPattern, pattern);
                        if (!check) {
                            if (BalanceLockActivity.this.patterLockView != null) {
                                // A mismatched drawing is not cleared in this branch; only its
                                // view mode changes.
                                BalanceLockActivity.this.patterLockView.setViewMode(2);
                            }
                            BalanceLockActivity.this.mDrawTimes = 0;
                            BalanceLockActivity.this.mLastPattern = null;
                        } else {
                            BalanceLockActivity.this.setBalaceLock("3", "", "", old_gesture_code, pattern);
                        }
                    } else {
                        BalanceLockActivity.this.mLastPattern = PatternEncoder.encode(BalanceLockActivity.this.patterLockView, ids);
                        BalanceLockActivity.this.mLastPattern = Md5Util.md5String(BalanceLockActivity.this.mLastPattern + UserCache.getAccount());
                        if (BalanceLockActivity.this.patterLockView != null) {
                            BalanceLockActivity.this.patterLockView.clearPattern();
                        }
                    }
                    // Visibility 4 is INVISIBLE and 0 is VISIBLE, so the mismatch message shows
                    // only when check is false.
                    if (BalanceLockActivity.this.txtLockErrorHint != null) {
                        BalanceLockActivity.this.txtLockErrorHint.setText("两次手势绘制不一致，请重新绘制");
                        BalanceLockActivity.this.txtLockErrorHint.setVisibility(check ? 4 : 0);
                    }
                    // Whenever a first drawing is pending (mDrawTimes above 0), the hint asks for
                    // the pattern again; otherwise it asks for a fresh one.
                    BalanceLockActivity.this.setHint(BalanceLockActivity.this.getResources().getString(BalanceLockActivity.this.mDrawTimes > 0 ? R.string.please_draw_the_balance_lock_gesture_pattern_again : R.string.please_draw_the_balance_lock_gesture_pattern));
                } else if (BalanceLockActivity.this.onForgetAction || BalanceLockActivity.this.onModifyAction) {
                    boolean check2 = true;
                    String message2 = "两次手势绘制不一致，请重新绘制";
                    String pattern2 = Md5Util.md5String(PatternEncoder.encode(BalanceLockActivity.this.patterLockView, ids) + UserCache.getAccount());
                    if (BalanceLockActivity.this.mDrawTimes == 0) {
                        // The old pattern is checked on the device against the hash from the
                        // intent, not through the server.
                        check2 = TextUtils.equals(BalanceLockActivity.this.old_gesture_code, pattern2);
                        if (BalanceLockActivity.this.patterLockView != null) {
                            BalanceLockActivity.this.patterLockView.clearPattern();
                        }
                        if (!check2) {
                            message2 = "旧手势验证失败，请重新绘制";
                        } else {
                            BalanceLockActivity.this.setHint("请绘制新余额锁手势图案");
                            BalanceLockActivity.this.mDrawTimes++;
                            // An empty message with check2 true keeps the error line hidden.
                            message2 = "";
                        }
                    } else if (BalanceLockActivity.this.mDrawTimes == 1) {
                        BalanceLockActivity.this.mLastPattern = PatternEncoder.encode(BalanceLockActivity.this.patterLockView, ids);
                        BalanceLockActivity.this.mLastPattern = Md5Util.md5String(BalanceLockActivity.this.mLastPattern + UserCache.getAccount());
                        if (BalanceLockActivity.this.patterLockView != null) {
                            BalanceLockActivity.this.patterLockView.clearPattern();
                        }
                        // A new pattern equal to the old hash is refused and mDrawTimes stays at
                        // 1, so the user must draw a different new pattern. mLastPattern keeps the
                        // refused hash until the next drawing overwrites it.
                        if (TextUtils.equals(BalanceLockActivity.this.old_gesture_code, BalanceLockActivity.this.mLastPattern)) {
                            check2 = false;
                            message2 = "新手势不能与旧手势相同";
                        } else {
                            BalanceLockActivity.this.setHint("请再次绘制新余额锁手势图案");
                            BalanceLockActivity.this.mDrawTimes++;
                            message2 = "";
                        }
                    } else if (BalanceLockActivity.this.mDrawTimes > 1) {
                        check2 = TextUtils.equals(BalanceLockActivity.this.mLastPattern, pattern2);
                        if (!check2) {
                            if (BalanceLockActivity.this.patterLockView != null) {
                                BalanceLockActivity.this.patterLockView.clearPattern();
                            }
                            // A failed confirmation drops back to step 1, not 0, so the old
                            // pattern does not have to be verified again.
                            BalanceLockActivity.this.mDrawTimes = 1;
                            BalanceLockActivity.this.mLastPattern = null;
                            BalanceLockActivity.this.setHint("请绘制新余额锁手势图案");
                        } else {
                            message2 = "";
                            // If both flags are set, onModifyAction wins and type "2" is sent
                            // without phone or SMS id.
                            if (BalanceLockActivity.this.onModifyAction) {
                                BalanceLockActivity.this.setBalaceLock("2", "", "", BalanceLockActivity.this.old_gesture_code, pattern2);
                            } else {
                                BalanceLockActivity.this.setBalaceLock("1", BalanceLockActivity.this.mUserPhone, BalanceLockActivity.this.mSmsID, BalanceLockActivity.this.old_gesture_code, pattern2);
                            }
                        }
                    } else {
                        if (BalanceLockActivity.this.patterLockView != null) {
                            BalanceLockActivity.this.patterLockView.clearPattern();
                        }
                        check2 = false;
                        message2 = "";
                    }
                    if (BalanceLockActivity.this.txtLockErrorHint != null) {
                        BalanceLockActivity.this.txtLockErrorHint.setText(message2);
                        BalanceLockActivity.this.txtLockErrorHint.setVisibility(check2 ? 4 : 0);
                    }
                } else {
                    // Verify mode: the hash goes to the server and is never compared on the
                    // device.
                    String pattern3 = Md5Util.md5String(PatternEncoder.encode(BalanceLockActivity.this.patterLockView, ids) + UserCache.getAccount());
                    BalanceLockActivity.this.verifyBalanceLock(pattern3);
                }
            }

            @Override
            public void onCleared() {
                if (BalanceLockActivity.this.txtLockErrorHint != null) {
                    BalanceLockActivity.this.txtLockErrorHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (this.linLockAction != null) {
            // The forgot and modify buttons appear only for plain verification of an existing
            // lock, so they are hidden in set-up and modify modes.
            this.linLockAction.setVisibility(TextUtils.isEmpty(old_gesture_code) || onModifyAction ? View.INVISIBLE : View.VISIBLE);
        }
        if (onModifyAction) {
            setHint("请绘制旧余额锁手势图案");
        }
        if (this.title != null) {
            // The title follows the same mode order as onComplete: an empty stored hash means
            // set-up, the modify flag means modify, and anything else means verify.
            this.title.setText(TextUtils.isEmpty(old_gesture_code) ? "设置余额锁" : onModifyAction ? "修改余额锁" : "验证余额锁");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful forgot flow switches this screen into reset mode in place. Phone and SMS id
        // are kept for setBalaceLock, mDrawTimes jumps to 1 to skip the old-pattern check, and the
        // action buttons are hidden so the flow cannot be started twice. A non-OK result sets
        // onForgetAction to false and leaves verify mode as it was.
        if (requestCode == REQ_FORGET_GESTURE) {
            this.onForgetAction = resultCode == Activity.RESULT_OK;
            if (this.onForgetAction) {
                if (data != null) {
                    this.mUserPhone = data.getStringExtra("UserPhone");
                    this.mSmsID = data.getStringExtra("SmsID");
                }
                this.mDrawTimes = 1;
                setHint("请绘制新余额锁手势图案");
                if (this.txtLockErrorHint != null) {
                    this.txtLockErrorHint.setVisibility(View.INVISIBLE);
                }
                if (this.linLockAction != null) {
                    this.linLockAction.setVisibility(View.INVISIBLE);
                }
            }
        } else if (requestCode == REQ_MODIFY_GESTURE && data.getBooleanExtra("LockCheckResult", false)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key reports a cancel in the same way as the toolbar action.
        setResult(Activity.RESULT_OK, new Intent().putExtra("LockCheckResult", false));
        super.onBackPressed();
    }

    /**
     * Modify opens a fresh copy of this activity in modify mode rather than switching this one,
     * and the click is ignored when this instance is already modifying.
     */
    @OnClick({R.id.btn_forget_lock, R.id.btn_modify_lock})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_forget_lock) {
            startActivityForResult(ForgetBalanceLockActivity.class, REQ_FORGET_GESTURE);
        } else if (id == R.id.btn_modify_lock && !this.onModifyAction) {
            Intent intent = new Intent(this, BalanceLockActivity.class);
            intent.putExtra(OLD_GESTURE_CODE, this.old_gesture_code);
            intent.putExtra(ON_MODIFY_ACTION, true);
            startActivityForResult(intent, REQ_MODIFY_GESTURE);
        }
    }
}
