/*
 * Collects an 11-digit phone number from a user who logged in through a third party without a
 * bound phone. The openid comes from the incoming Intent, and the Next button is enabled only for
 * 11 characters starting with "1". Next calls TalkApi.queryWxBindByPhone; on success the same
 * Intent is redirected to ThirdLoginVerifyPhoneActivity with the phone and enrollState added. When
 * that screen returns, its result code is passed on to this activity's caller and this activity
 * closes.
 */
package com.velsanor.talk.ui.member.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 第三方登录，未绑定手机号时
 */
public class ThirdLoginBindingPhoneActivity extends BaseActivity {
   @BindView(R.id.title)
   TextView title;
   @BindView(com.xsf.zxing.R.id.mToolbar)
   MyToolbar mToolbar;
   @BindView(R.id.app_bar_layout)
   AppBarLayout appBarLayout;
   @BindView(R.id.iv_phone)
   ImageView ivPhone;
   @BindView(R.id.ed_phone)
   EditText edPhone;
   @BindView(R.id.btn_next_step)
   Button btnNextStep;
   @BindView(R.id.activity_binding_phone)
   LinearLayout activityBindingPhone;

   /**
    * Null if the "openid" extra is absent; it is sent as-is to queryWxBindByPhone.
    */
   private String mOpenid;
   /**
    * 绑定手机跳转界面的请求码
    */
   public static final int REQUEST_VERIFY_PHONE = 0x1001;

   @Override
   public int getLayoutId() {
      return R.layout.activity_third_login_binding_phone;
   }

   @Override
   public void initPresenter() {
      if (getIntent() != null) {
         if (getIntent().hasExtra("openid")) {
            mOpenid = getIntent().getStringExtra("openid");
         }
      }
   }

   @Override
   public void initView() {
      setToolBar(mToolbar, new ToolBarOptions());
      if(edPhone != null){
         edPhone.setHint("请输入手机号码");
         edPhone.setInputType(InputType.TYPE_CLASS_PHONE);
         // The filter caps input at 11 characters, so the enable check below can only reach
         // exactly 11 by typing up to the cap.
         edPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
         edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               if(btnNextStep != null){
                  // "13800000000" enables the button. "23800000000" or a 10-digit entry disables
                  // it.
                  btnNextStep.setEnabled(!TextUtils.isEmpty(s) && s.length() == 11 && s.toString().startsWith("1"));
               }
            }
         });
      }
      btnNextStep.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(edPhone != null){
               // TalkApi dismisses this progress dialog when the query returns, but not when it
               // rejects an empty openid or phone, so onFailed dismisses it too.
               DialogMaker.showProgressDialog(ThirdLoginBindingPhoneActivity.this, "加载中...", false);
               String phone = edPhone.getText().toString().trim();
               TalkApi.queryWxBindByPhone(mOpenid, phone, new AccountApi.ResultCallback<String>() {
                  @Override
                  public void onSuccess(String enrollState) {
                     // Reusing getIntent keeps every extra this activity received, openid
                     // included, so the verify screen gets them along with phone and enrollState.
                     getIntent().setClass(ThirdLoginBindingPhoneActivity.this, ThirdLoginVerifyPhoneActivity.class);
                     getIntent().putExtra("phone", phone);
                     getIntent().putExtra("enrollState", enrollState);
                     startActivityForResult(getIntent(), REQUEST_VERIFY_PHONE);
                  }

                  @Override
                  public void onFailed(String code, String errorMsg) {
                     DialogMaker.dismissProgressDialog();
                     ToastUtils.showToast(errorMsg);
                  }
               });
            }
         }
      });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any result code, cancel included, is forwarded without data, and this activity then
      // closes.
      if(requestCode == REQUEST_VERIFY_PHONE){
         setResult(resultCode);
         finish();
      }
   }
}
