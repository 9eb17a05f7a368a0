/*
 * Lets the user edit a tribe's name and send it to the server, then hands the new name back to the
 * caller as an activity result. start packs the tribe id and current name into the intent,
 * initPresenter reads them back, and initView puts the name in the edit box, so initView depends
 * on initPresenter having run first. The delete button empties the box. The options item
 * relabelled as submit sends a non-empty name through updateTribe, which returns RESULT_OK with a
 * "name" extra and closes the screen only after the server reports success.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

public class TribeNameActivity extends BaseActivity {
    public static final String TAG = TribeNameActivity.class.getSimpleName();
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.editText)
    EditText editText;
    /**
     * Both come from the launching intent and stay null if the intent lacks the extras.
     */
    private String name, tid;
    private MenuItem item;


    /**
     * str becomes the request code that the caller's onActivityResult must match. CLEAR_TOP with
     * SINGLE_TOP reuses an instance of this screen already in the task instead of stacking another
     * one.
     */
    public static void start(Activity context, String tid, String name, int str) {
        Intent intent = new Intent(context, TribeNameActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("name", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, str);
    }


    @Override
    public void initPresenter() {
        if (getIntent() != null) {
            tid = getIntent().getStringExtra("tid");
            name = getIntent().getStringExtra("name");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_name;
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // Fills the box with the current name so the user edits it rather than retyping it; name
        // is null when the extra was missing.
        editText.setText(name);
    }


    @OnClick({R.id.btnDelete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete:
                // After clearing, submit ignores the box until something is typed.
                editText.setText("");
                break;
        }
    }

    /**
     * 标题处更改信息
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notification_menu_btn) {
            // An empty box is ignored without any message. Only the name is sent; cId 0 and empty
            // strings fill the other fields.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                updateTribe(tid, 0, editText.getText().toString(), "", "", "", "");
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        item = menu.findItem(R.id.notification_menu_btn);
        if (item != null) {
            // Relabels the shared menu button as "Submit" for this screen.
            item.setTitle("提交");
        }
        return super.onPrepareOptionsMenu(menu);
    }


    private void updateTribe(String tid, int cId, String name, String intro, String notice, String avatar, String conclusion) {
        DialogMaker.showProgressDialog(this, "加载中...", true);
        TribeApi.updateTribe(tid, cId, name, intro, notice, avatar, conclusion, false, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void o) {

                ToastUtils.show("修改成功");

                Intent intent = new Intent();
                // Returns the text under the same "name" key that start uses for input.
                intent.putExtra("name", editText.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(String errorCode, String error) {

                // On failure the server's message is shown and the screen stays open for another
                // try.
                ToastUtils.show(error);
            }
        });

    }
}
