/*
 * Shows report reasons and opens the submit screen, passing the chosen reason's display text as
 * its argument. No extras are read, so startAction needs only the calling activity. The notice
 * text opens the same complaint-notice web page used by the session-based variant.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.model.ToolBarOptions;

public class ReportAndComplaintChooseActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.layout_0)
    RelativeLayout layout_0;
    @BindView(R.id.layout_1)
    RelativeLayout layout_1;
    @BindView(R.id.layout_2)
    RelativeLayout layout_2;

    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, ReportAndComplaintChooseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Nothing is read from the intent; the reason is fixed by which row is tapped.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_complaint_choose;
    }

    /**
     * layout_3 has no field above but is in the click list, so its taps still reach onClick.
     */
    @OnClick({R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.txt_complaint_notice})
    public void onClick(View view) {
        switch (view.getId()) {
            // The reason text itself is the value handed to the submit screen, which sends it on
            // to AccountApi.submitReport. Editing a label string here changes what gets submitted.
            case R.id.layout_0:
                ReportAndComplaintSubmitActivity.startAction(this, "发布色情、广告对我造成骚扰");
                break;
            case R.id.layout_1:
                ReportAndComplaintSubmitActivity.startAction(this, "存在反动，政治相关内容");
                break;
            case R.id.layout_2:
                ReportAndComplaintSubmitActivity.startAction(this, "存在欺诈骗钱行为");
                break;
            case R.id.layout_3:
                ReportAndComplaintSubmitActivity.startAction(this, "存在赌博行为");
                break;
            case R.id.txt_complaint_notice:
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("title", "举报与投诉须知");
                intent.putExtra("url", ApiUrls.BASE_URL + "complaintNotice.html");
                startActivity(intent);
                break;
        }
    }
}
