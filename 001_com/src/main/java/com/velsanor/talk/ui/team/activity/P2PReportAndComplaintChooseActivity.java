/*
 * Shows a list of report reasons for a chat session and sends each tapped row to the submit screen
 * along with the session ID from the launch intent. startAction stores the ID under the
 * "sessionID" extra, initPresenter reads it back from the same key, and onClick picks a fixed code
 * string based on which row was tapped. The notice text opens a web page in X5WebViewActivity
 * instead of the submit screen.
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

/**
 * 单聊举报与投诉原因选择
 */
public class P2PReportAndComplaintChooseActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.layout_0)
    RelativeLayout layout_0;
    @BindView(R.id.layout_1)
    RelativeLayout layout_1;
    @BindView(R.id.layout_2)
    RelativeLayout layout_2;
    @BindView(R.id.layout_3)
    RelativeLayout layout_3;
    @BindView(R.id.layout_4)
    RelativeLayout layout_4;

    /**
     * Session ID from the launch intent, or an empty string when the intent carries no "sessionID"
     * extra.
     */
    private String sessionID;

    public static void startAction(Activity activity, String sessionID) {
        Intent intent = new Intent(activity, P2PReportAndComplaintChooseActivity.class);
        intent.putExtra("sessionID", sessionID);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        sessionID = getIntent() != null && getIntent().hasExtra("sessionID") ? getIntent().getStringExtra("sessionID") : "";
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_report_complaint_choose;
    }

    /**
     * layout_5 and the notice text have no field above but are listed here, so their taps still
     * reach this method.
     */
    @OnClick({R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.txt_complaint_notice})
    public void onClick(View view) {
        // Each row passes true and its own code string. The codes are not in row order: layout_0
        // sends "7" and layout_3 sends "4". Reordering rows in the layout must keep each row's
        // code.
        switch (view.getId()) {
            case R.id.layout_0:
                SessionReportAndComplaintSubmitActivity.startAction(this, true, "7", sessionID);
                break;
            case R.id.layout_1:
                SessionReportAndComplaintSubmitActivity.startAction(this, true, "1", sessionID);
                break;
            case R.id.layout_2:
                SessionReportAndComplaintSubmitActivity.startAction(this, true, "2", sessionID);
                break;
            case R.id.layout_3:
                SessionReportAndComplaintSubmitActivity.startAction(this, true, "4", sessionID);
                break;
            case R.id.layout_4:
                SessionReportAndComplaintSubmitActivity.startAction(this, true, "5", sessionID);
                break;
            case R.id.layout_5:
                SessionReportAndComplaintSubmitActivity.startAction(this, true, "6", sessionID);
                break;
            case R.id.txt_complaint_notice:
                Intent intent = new Intent(this, X5WebViewActivity.class);
                intent.putExtra("title", "举报与投诉须知");
                // The page address is built on the shared API base URL, so it follows whichever
                // server ApiUrls points at.
                intent.putExtra("url", ApiUrls.BASE_URL + "complaintNotice.html");
                startActivity(intent);
                break;
        }
    }
}
