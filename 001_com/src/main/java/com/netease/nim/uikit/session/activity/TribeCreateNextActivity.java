package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TribeTypeBean;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * 创建部落第二步：填写所选类型部落的名称与简介，创建成功后进入最后一步
 */
public class TribeCreateNextActivity extends BaseActivity {

    private int cid;
    private EditText edtName;
    private EditText edtIntro;

    public static void start(Activity context, TribeTypeBean.ResultDataBean.ListBean listBean) {
        Intent intent = new Intent(context, TribeCreateNextActivity.class);
        intent.putExtra("cid", listBean != null ? listBean.getId() : 0);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_create_next;
    }

    @Override
    public void initPresenter() {
        cid = getIntent().getIntExtra("cid", 0);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.myToolbar), new ToolBarOptions());
        edtName = findViewById(R.id.edt_tribe_name);
        edtIntro = findViewById(R.id.edt_tribe_intro);
        Button btnCreate = findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(v -> createTribe());
    }

    private void createTribe() {
        String name = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入部落名称");
            return;
        }
        DialogMaker.showProgressDialog(this, "创建中...", false);
        TribeApi.createTribe(cid, name, "", edtIntro.getText().toString().trim(), "", "", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                DialogMaker.dismissProgressDialog();
                TribeCreateLastActivity.start(TribeCreateNextActivity.this);
                finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showShort(errorMsg);
            }
        });
    }
}
