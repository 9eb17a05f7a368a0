/*
 * Shows the tribe types loaded from the server; when the user taps one, saves that type for the
 * tribe and hands it back to the caller as an activity result. start passes the tribe id and
 * current type id, and initPresenter reads them. initView builds the adapter with that id, then
 * loads the list and attaches the tap listener. A tap stores the chosen id and name in fields,
 * notifies the adapter and calls updateTribe. On success "cid" and "cidName" go back with
 * RESULT_OK and the screen closes.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TribeTypeBean;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.team.adapter.TribeTypeChangeAdapter;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.List;

public class TribeTypeActivity extends BaseActivity {


    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    public static final String TAG = TribeTypeActivity.class.getSimpleName();
    /**
     * Current type id, or -1 when the intent has none; each tap overwrites it before the request
     * is sent.
     */
    private int cid;
    private String tid;
    /**
     * Set only by a tap, and read when the update succeeds to fill the result.
     */
    private String cidName;
    private TribeTypeChangeAdapter mTribeTypeChangeAdapter;

    /**
     * The adapter is given this same list object, so the fetch appends to it in place and then
     * only has to notify.
     */
    private List<TribeTypeBean.ResultDataBean.ListBean> mListBeans = new ArrayList<>();


    /**
     * oper is used as the request code for the caller's onActivityResult.
     */
    public static void start(Activity context, String tid, int cid, int oper) {
        Intent intent = new Intent(context, TribeTypeActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, oper);
    }

    @Override
    public void initPresenter() {
        if (getIntent() != null) {
            tid = getIntent().getStringExtra("tid");
            // Defaults to -1 when the launching intent carries no "cid".
            cid = getIntent().getIntExtra("cid", -1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_type;
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // The adapter receives cid here, so initPresenter must already have run for the current
        // type to reach it.
        mTribeTypeChangeAdapter = new TribeTypeChangeAdapter(R.layout.item_tribe_type, mListBeans, this, cid);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mTribeTypeChangeAdapter);
        // The list arrives asynchronously, so until the callback fills it there are no rows for
        // the listener to act on.
        getTribeTypeList();
        initListener();
    }

    /**
     * 获取数据
     */

    private void getTribeTypeList() {
        DialogMaker.showProgressDialog(this, "加载中...", true);
        TribeApi.fetchTribeTypes(new AccountApi.ResultCallback<TribeTypeBean>() {
            @Override
            public void onSuccess(TribeTypeBean tribeTypeBean) {
                List<TribeTypeBean.ResultDataBean.ListBean> list = tribeTypeBean.getResultData().getList();
                mListBeans.addAll(list);
                mTribeTypeChangeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorCode, String error) {

                ToastUtils.show(error);
            }
        });
    }

    private void initListener() {
        mTribeTypeChangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mListBeans directly because the adapter is backed by that list.
                cid = mListBeans.get(position).getId();
                cidName = mListBeans.get(position).getName();
                // The adapter is told which position was tapped before the request goes out.
                mTribeTypeChangeAdapter.notifyClickItem(position);
                // Only the type changes; the name and text arguments are sent empty.
                updateTribe(tid, cid, "", "", "", "", "");
            }
        });
    }

    /**
     * cid is final so the callback can read it. This parameter shadows the field, which holds the
     * same value when the call comes from a tap.
     */
    private void updateTribe(String tid, final int cid, String name, String intro, String notice, String avatar, String conclusion) {
        DialogMaker.showProgressDialog(this, "加载中...", true);
        TribeApi.updateTribe(tid, cid, name, intro, notice, avatar, conclusion, false, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void o) {

                ToastUtils.show("修改成功");

                Intent intent = new Intent();
                // The result keys "cid" and "cidName" are what the caller reads back.
                intent.putExtra("cid", cid);
                intent.putExtra("cidName", cidName);
                setResult(Activity.RESULT_OK, intent);

                finish();

            }

            @Override
            public void onFailed(String errorCode, String error) {

                // On failure the screen stays open, but the cid field and the adapter already
                // reflect the tapped row.
                ToastUtils.show(error);
            }
        });
    }
}
