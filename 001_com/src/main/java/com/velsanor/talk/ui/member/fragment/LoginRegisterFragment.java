/*
 * Drives a phone-number sign-up screen. One subscription on the phone field reformats typed digits
 * into a spaced 3-4-4 form. Another validates that text, asks AccountApi whether the number is
 * registered, and shows or hides an image-captcha panel with adjusted margins. The get-code button
 * checks the READ_PHONE_STATE permission and the network, validates the captcha if its panel is
 * visible, requests an SMS code whose type depends on that visibility, and opens
 * GetVerifyPhoneActivity on success. If the permission is granted, the button is clicked again;
 * otherwise the user is sent to the app's system settings. The captcha panel's visibility is the
 * shared state that links validation, the click handler and the layout margins.
 */
package com.velsanor.talk.ui.member.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.member.activity.GetVerifyPhoneActivity;
import com.velsanor.talk.ui.member.activity.LoginNewActivity;
import com.velsanor.talk.ui.member.bean.CaptchaResponse;
import com.velsanor.talk.utils.ViewUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class LoginRegisterFragment extends BaseFragment {
    @BindView(R.id.tv_area)
    TextView tv_area;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.et_verify_code)
    EditText et_verify_code;

    @BindView(R.id.tv_normal)
    TextView tv_normal;

    @BindView(R.id.tv_error)
    TextView tv_error;

    @BindView(R.id.img_captcha)
    ImageView img_captcha;

    @BindView(R.id.bt_get_code)
    Button bt_get_code;

    @BindView(R.id.cl_verfy_code)
    ConstraintLayout cl_verfy_code;

    public static final String TAG = LoginRegisterFragment.class.getSimpleName();

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this fragment's permission reply triggers the retry.
     */
    private static final int REQ_READ_PHONE_STATE = 0x9001;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_register;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        et_phone.setHint("请输入手机号");
        // Starts with the button in its inactive style; the validation subscription below restyles
        // it after each phone edit.
        ViewUtils.setButtonBackground(getActivity(), bt_get_code, false);
        // The click listener is set here because the binding class wires only tv_account_login to
        // onClick.
        bt_get_code.setOnClickListener(this::onClick);
        // skip(1) drops the value RxTextView emits at subscription time, so only real edits run
        // the validation and the registration lookup.
        Observable<CharSequence> obPhone = RxTextView.textChanges(et_phone).skip(1);
        mRxManager.add(obPhone.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                // Any nonempty text whose first character is not 1 shows the error label instead
                // of the normal hint; tv_error's visibility is read back below to decide validity.
                if (!charSequence.toString().startsWith("1") && charSequence.toString().length() > 0) {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_normal.setVisibility(View.GONE);
                } else {
                    tv_error.setVisibility(View.GONE);
                    tv_normal.setVisibility(View.VISIBLE);
                }
                 // Once the formatted number drops below its full 13 characters (11 digits plus 2
                 // spaces), an open captcha panel is hidden, its input cleared, and the phone row
                 // moved back to the y197 top margin.
                 if (charSequence.toString().length() < 13 && cl_verfy_code.getVisibility() == View.VISIBLE) {
                        cl_verfy_code.setVisibility(View.GONE);
                        et_verify_code.setText("");
                        float x = getResources().getDimension(R.dimen.x69);
                        float y = getResources().getDimension(R.dimen.y197);
                        float x1 = getResources().getDimension(R.dimen.x69);
                        ViewUtils.setConstraintMargins(R.id.tv_area, R.id.cl_root, x, y, x1, 0, bt_get_code, getResources().getDimension(R.dimen.x943), getResources().getDimension(R.dimen.y117));

                }
                // True only for a 13-character formatted number that passed the leading-1 check,
                // e.g. "138 1234 5678"; shorter or longer text yields false.
                return !TextUtils.isEmpty(charSequence) && charSequence.length() == 13 && tv_error.getVisibility() == View.GONE;
            }
        }).subscribe(aBoolean -> {
            // Restyles the button on every emission, so its look follows validity as the user
            // types.
            ViewUtils.setButtonBackground(getActivity(), bt_get_code, aBoolean);
            if (aBoolean) {
               // Spaces added by the formatter are stripped, so the server gets the bare 11
               // digits.
               AccountApi.checkPhoneRegistered(et_phone.getText().toString().replaceAll(" ", ""), new AccountApi.ResultCallback<String>() {
                   @Override
                   public void onSuccess(String data) {
                       // Only the exact reply "9081" keeps the captcha panel hidden; any other
                       // successful reply shows it.
                       if (data.equals("9081")) {
                           if (cl_verfy_code.getVisibility() == View.VISIBLE) {
                               cl_verfy_code.setVisibility(View.GONE);
                               float x = getResources().getDimension(R.dimen.x69);
                               float y = getResources().getDimension(R.dimen.y197);
                               float x1 = getResources().getDimension(R.dimen.x69);
                               ViewUtils.setConstraintMargins(R.id.tv_area, R.id.cl_root, x, y, x1, 0, bt_get_code, getResources().getDimension(R.dimen.x943),
                                       getResources().getDimension(R.dimen.y117));
                           }
                       } else {
                           // Showing the panel pushes the phone row down to the y363 top margin to
                           // make room for it, then loads a fresh captcha image for this number.
                           cl_verfy_code.setVisibility(View.VISIBLE);
                           float x = getResources().getDimension(R.dimen.x69);
                           float y = getResources().getDimension(R.dimen.y363);
                           float x1 = getResources().getDimension(R.dimen.x69);
                           ViewUtils.setConstraintMargins(R.id.tv_area, R.id.cl_root, x, y, x1, 0, bt_get_code, getResources().getDimension(R.dimen.x943),
                                   getResources().getDimension(R.dimen.y117));
                           getCaptcha(et_phone.getText().toString().replaceAll(" ", ""));
                       }
                   }

                   @Override
                   public void onFailed(String code, String errorMsg) {
                       ToastUtils.show(errorMsg);
                   }
               });

            }
        }));
        // Re-spaces the phone text after every change; setText inside the handler fires this
        // subscription again, but already-formatted text rebuilds unchanged, so the loop stops.
        mRxManager.add(RxTextView.textChangeEvents(et_phone).subscribe(event -> {
            int position = event.start();
            int ago = event.before();
            if (event.text() == null || event.text().length() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < event.text().length(); i++) {
                // Spaces survive only at indexes 3 and 8; every other space is dropped and digits
                // are kept.
                if (i == 3 || i == 8 || event.text().charAt(i) != ' ') {
                    sb.append(event.text().charAt(i));
                    // When the builder reaches length 4 or 9 with a digit at the end, a space is
                    // inserted before that digit, so typing "1381" becomes "138 1".
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // start is where the edit began and before is how many characters it replaced;
            // together they pick the cursor spot in the rebuilt text.
            if (!sb.toString().equals(event.text().toString())) {
                int index = position + 1;
                // Example: typing the fourth digit gives start 3, before 0, and a space now at
                // index 3, so the cursor lands at 5, just after "138 1". A deletion at a space
                // moves it one left instead, and a plain one-character deletion leaves it at
                // start.
                if (position < sb.length() && sb.charAt(position) == ' ') {
                    if (ago == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (ago == 1)
                        index--;
                }
                et_phone.setText(sb.toString());
                // Clamped to the new length so the cursor never goes past the end of shorter text.
                et_phone.setSelection(Math.min(index, sb.length()));
            }
        }));
    }

    @OnClick({R.id.bt_get_code, R.id.tv_account_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_code:
                // Returns while the permission dialog is shown; a grant clicks the button again
                // from onRequestPermissionsResult.
                if (!checkAndRequestPermission()) {
                    return;
                }

                if (!NetworkUtil.isNetAvailable(getActivity())) {
                    ToastUtils.show("网络连接失败，请检查你的网络");
                    return;
                }

                //判断验证码是否为空
                if (cl_verfy_code.getVisibility() == View.VISIBLE) {
                    // The captcha is checked only while its panel is visible: it must be nonempty
                    // and at least 4 characters long.
                    if (TextUtils.isEmpty(et_verify_code.getText().toString())) {
                        ToastUtils.show("图片验证码不能为空");
                        return;
                    }

                    if (et_verify_code.getText().toString().length() < 4) {
                        ToastUtils.show("请输入正确的验证码");
                        return;
                    }
                }
                //获取短信验证码
                if (cl_verfy_code.getVisibility() == View.GONE) {
                    // With the captcha panel hidden, the SMS request goes out with type "10" and
                    // an empty captcha; otherwise the else branch sends type "9" with the typed
                    // captcha. The same type is passed on to GetVerifyPhoneActivity as an int.
                    AccountApi.sendSmsCode(getActivity(), et_phone.getText().toString().replaceAll(" ", ""), "10", "", new AccountApi.ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            GetVerifyPhoneActivity.startAction(getActivity(), et_phone.getText().toString().replaceAll(" ", ""), 10, "");
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                        }
                    });
                } else {
                    AccountApi.sendSmsCode(getActivity(), et_phone.getText().toString().replaceAll(" ", ""), "9", et_verify_code.getText().toString(), new AccountApi.ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            GetVerifyPhoneActivity.startAction(getActivity(), et_phone.getText().toString().replaceAll(" ", ""), 9,  et_verify_code.getText().toString());
                            // Cleared only after startAction has already read the captcha text.
                            if(et_verify_code.getVisibility()  == View.VISIBLE) {
                                et_verify_code.setText("");
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            ToastUtils.show(errorMsg);
                        }
                    });
                }
                break;
            case R.id.tv_account_login:
                ((LoginNewActivity) getActivity()).switchPosition(1);
                // The cast requires the host to be LoginNewActivity; it is asked to switch to
                // position 1, and the captcha input is emptied.
                et_verify_code.setText("");
                break;
            default:
                return;
        }
    }

    private boolean checkAndRequestPermission() {
        // Before Android 6.0, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissions = new ArrayList<>();
        if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Only READ_PHONE_STATE can be added, so this list holds zero or one entry; issuing a
        // request returns false so the caller waits for the reply.
        if (permissions.size() == 0) {
            return true;
        } else {
            String[] requestPermissions = new String[permissions.size()];
            permissions.toArray(requestPermissions);
            requestPermissions(requestPermissions, REQ_READ_PHONE_STATE);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant replays the button click, which runs the whole flow again; the null check covers
        // a view that has already been unbound.
        if (requestCode == REQ_READ_PHONE_STATE && hasAllPermissionsGranted(grantResults)) {
            if (null != bt_get_code) {
                bt_get_code.performClick();
            }
        } else {
            // Any other outcome shows a toast and opens this app's system details screen so the
            // user can enable the permission there.
            ToastUtils.show("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
            Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * An empty result array counts as granted because it holds no PERMISSION_DENIED entry.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //获取图片验证码
    private void getCaptcha(String mobile) {
        // Asks the server for an image captcha for the given number and passes the response's
        // result data to Glide, which loads it into img_captcha; a null response leaves the
        // current image unchanged.
        AccountApi.fetchCaptcha(getActivity(), mobile, new AccountApi.ResultCallback<CaptchaResponse>() {
            @Override
            public void onSuccess(final CaptchaResponse captchaResponse) {
                if (captchaResponse == null) {
                    return;
                }
                Glide.with(getActivity())
                        .load(captchaResponse.getResultData())
                        .into(img_captcha);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }
}
