/*
 * Shows a list of report categories for a chat session and forwards the chosen one to
 * SessionReportAndComplaintSubmitActivity, together with the session id passed in at launch.
 * startAction packs the id into the intent, initPresenter reads it back, and the click handler
 * maps each row to a numeric category code. A separate link opens a notice page in
 * X5WebViewActivity.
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

public class TeamReportAndComplaintChooseActivity extends BaseActivity {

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

    private String sessionID;

    /**
     * The extra key "sessionID" must match the one initPresenter reads.
     */
    public static void startAction(Activity context, String sessionID){
        Intent in = new Intent(context, TeamReportAndComplaintChooseActivity.class);
        in.putExtra("sessionID", sessionID);
        context.startActivity(in);
    }

    @Override
    public void initPresenter() {
        // Falls back to an empty string when the activity is launched without the extra, so
        // onClick never passes null on.
        sessionID = getIntent() != null && getIntent().hasExtra("sessionID") ? getIntent().getStringExtra("sessionID") : "";
    }

    @Override
    public void initView() {
        // Default options only; no title or other setting is changed before the toolbar is
        // applied.
        ToolBarOptions options = new ToolBarOptions();

        setToolBar(myToolbar, options);

    }


    /**
     * layout_5 and txt_complaint_notice have no field here but still receive clicks through this
     * handler.
     */
    @OnClick({R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.txt_complaint_notice})
    public void onClick(View v){
        // Row ids map to codes one higher than their suffix, e.g. a tap on layout_3 sends category
        // "4"; the false flag is passed unchanged for every category.
        switch (v.getId()){
            case R.id.layout_0 :
                SessionReportAndComplaintSubmitActivity.startAction(TeamReportAndComplaintChooseActivity.this, false, "1", sessionID);
                break;
            case R.id.layout_1 :
                SessionReportAndComplaintSubmitActivity.startAction(TeamReportAndComplaintChooseActivity.this, false, "2", sessionID);
                break;
            case R.id.layout_2 :
                SessionReportAndComplaintSubmitActivity.startAction(TeamReportAndComplaintChooseActivity.this, false, "3", sessionID);
                break;
            case R.id.layout_3 :
                SessionReportAndComplaintSubmitActivity.startAction(TeamReportAndComplaintChooseActivity.this, false, "4", sessionID);
                break;
            case R.id.layout_4 :
                SessionReportAndComplaintSubmitActivity.startAction(TeamReportAndComplaintChooseActivity.this, false, "5", sessionID);
                break;
            case R.id.layout_5 :
                SessionReportAndComplaintSubmitActivity.startAction(TeamReportAndComplaintChooseActivity.this, false, "6", sessionID);
                break;
            case R.id.txt_complaint_notice :
                Intent intent = new Intent(TeamReportAndComplaintChooseActivity.this, X5WebViewActivity.class);
                intent.putExtra("title", "举报与投诉须知");
                // The notice page address is BASE_URL with complaintNotice.html appended.
                intent.putExtra("url", ApiUrls.BASE_URL + "complaintNotice.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_report_complaint_choose;
    }
}
