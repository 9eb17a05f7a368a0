package com.velsanor.talk.ui.personal.activity;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.model.ToolBarOptions;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.adapter.ReportReasonAdapter;
import com.velsanor.talk.ui.square.bean.ReportEntity;
import com.velsanor.talk.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports square content: "report_type" says what (1 a post, 2 a comment, other values a topic) and
 * "related_id" which one; the user picks one reason and may describe it.
 */
public class ReportActivity extends BaseActivity<BasePresenterKT, BaseModel> {

    private int mReportType;
    private int mRelatedId;
    private final List<ReportEntity> mReasons = new ArrayList<>();
    private ReportReasonAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initPresenter() {
        // Without extras the report is about a post, with related id 0.
        mReportType = getIntent().getIntExtra("report_type", 1);
        mRelatedId = getIntent().getIntExtra("related_id", 0);
        String[] reasons = getResources().getStringArray(R.array.friend_circle_report_content);
        // Reason ids are 1-based positions in the string array; only the reason text is sent.
        for (int i = 0; i < reasons.length; i++) {
            ReportEntity entity = new ReportEntity();
            entity.setId(i + 1);
            entity.setReason(reasons[i]);
            mReasons.add(entity);
        }
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText("举报");
        RecyclerView recyclerView = findViewById(R.id.recyclerview_report);
        mAdapter = new ReportReasonAdapter(R.layout.item_report_reason, mReasons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_commit).setOnClickListener(v -> commit());
    }

    private void commit() {
        int checked = mAdapter.getCheckedPosition();
        // A position outside the list counts as no reason chosen, so nothing is sent.
        if (checked < 0 || checked >= mReasons.size()) {
            ToastUtils.show("请选择举报原因");
            return;
        }
        // The description is trimmed and may be empty.
        String content = ((EditText) findViewById(R.id.et_report_content)).getText().toString().trim();
        AccountApi.reportContent(this, mReportType, mRelatedId, mReasons.get(checked).getReason(), content, "", new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtils.show("举报成功");
                // The screen closes only on success; after a failure it stays open with the chosen
                // reason and text, so the user can send again.
                finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }
}
