/*
 * Shows a group's or tribe's announcement and lets admins open the editor. initView reads the
 * Intent extras. onResume derives isAdmin from the role type, fetches the notice from ChatManager
 * when isFromNewIm is set, and shows or hides btnSend by isAdmin. A non-empty notice is displayed
 * and btnSend reads "Edit"; an empty one shows the no-data layout and btnSend reads "Create".
 * Because the fetch sits in onResume, it runs again each time the screen returns to the front.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.Bean.GroupNoticeBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupNoticeCallBack;

/*** 群公告*/
public class TeamNoticeActivity extends BaseActivity {
    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.btnSend)
    TextView btnSend;
    @BindView(R.id.textNotice)
    TextView textNotice;
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.txt_no_notice)
    TextView txt_no_notice;

    private String teamId;
    /**
     * Notice text handed to the editor; it stays empty until a fetch returns content, so a tap
     * before that opens a blank editor.
     */
    private String strNotice;
    /**
     * Set only by requestMemberData; it stays false when isFromNewIm is not set.
     */
    private boolean isAdmin;
    @BindView(R.id.layoutNoData)
    LinearLayout layoutNoData;

    private boolean isFromNewIm = false;
    private boolean isTribe = false;
    /**
     * Role value from the caller; 1 and 2 make isAdmin true. It defaults to 0.
     */
    private int type;

    /**
     * Leaves isFromNewIm, isTribe and type at their defaults, so onResume neither fetches a notice
     * nor shows btnSend.
     */
    public static void startAction(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamNoticeActivity.class);
        intent.putExtra("teamId", teamId);
        activity.startActivity(intent);
    }

    /**
     * Carries the role type that onResume uses for the admin check, along with the backend and
     * tribe flags.
     */
    public static void startAction(Activity activity, String teamId,
                                   int type,
                                   boolean isFromNewIm,
                                   boolean isTribe) {
        Intent intent = new Intent(activity, TeamNoticeActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("isFromNewIm", isFromNewIm);
        intent.putExtra("isTribe", isTribe);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_notice;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationIcon(null);
        teamId = getIntent().getStringExtra("teamId");

        isFromNewIm = getIntent().getBooleanExtra("isFromNewIm", false);
        isTribe = getIntent().getBooleanExtra("isTribe", false);

        type = getIntent().getIntExtra("type", 0);
        // The title changes only in this mode; otherwise the layout's title stays.
        if (isFromNewIm) {
            title.setText(isTribe?"部落公告":"群公告");
        }


        strNotice = "";

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Must run before the visibility check at the end of this method, which reads isAdmin.
        requestMemberData();

        if (isFromNewIm) {
            // The callback arrives later, after btnSend's visibility is already set, and changes
            // only the button's text and the notice views.
            ChatManager.Instance().getGroupNotice(teamId, new GetGroupNoticeCallBack() {
                @Override
                public void onFail(int errCode, String errMsg) {

                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.show(errMsg);
                    } else {
                        ToastUtils.show(ErrorCodeMessages.getInstance(TeamNoticeActivity.this).getMessageForCode(errCode));
                    }
                }

                @Override
                public void onSuccess(GroupNoticeBean groupNoticeBean) {
                    String content = groupNoticeBean.getContent();

                    // Null content counts as empty, so btnSend then reads "Create".
                    if (!TextUtils.isEmpty(content)) { //editNotice

                        btnSend.setText("编辑");
                        textNotice.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.GONE);

                        strNotice=content;
                        textNotice.setText(strNotice);
                    } else {

                        btnSend.setText("创建");
                        textNotice.setVisibility(View.GONE);
                        layoutNoData.setVisibility(View.VISIBLE);

                        txt_no_notice.setText(isTribe?"管理员还没有发布部落公告":"管理员还没有发布群公告");
                    }
                }
            });
        }

        if (isAdmin) {
            btnSend.setVisibility(View.VISIBLE);
        } else {
            btnSend.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.btnBack, R.id.btnSend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSend:

                // Finishing first removes this screen from the back stack, so Back from the editor
                // does not return to a stale notice.
                finish();
                NoticeEditActivity.startAction(this, teamId, strNotice,isFromNewIm,isTribe);

                break;
        }
    }

    /**
     * Derives admin rights from the role type without a network call. Example: type 2 gives true
     * and type 3 gives false.
     */
    private void requestMemberData() {

        if (isFromNewIm) {
            isAdmin = type == 1 || type == 2;
        }

    }

}
