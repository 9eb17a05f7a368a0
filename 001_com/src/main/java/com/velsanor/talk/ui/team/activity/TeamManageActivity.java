/*
 * Team settings screen that reads a team's extension JSON, shows its flags as switches, and writes
 * each change back to the team. initPresenter resolves the team id, the optional viewing member
 * and the cached Team from the launch intent. initView depends on those fields, so it must run
 * after initPresenter: it parses the extension into mTeamExpandBean, seeds the cached flags and
 * switches, sets group or tribe wording, and shows owner-only controls. onCheckedChanged changes
 * one bean field, sends the whole bean as the team's Extension and, on failure, restores both the
 * field and the switch; the mute-all switch instead goes through a separate mute call.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.helper.ErrorCodeHelper;
import com.velsanor.talk.ui.redpacket.activity.TeamMemberManagerActivity;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.utils.ErrorMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;

/**
 * 群管理
 */

public class TeamManageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Views are bound by ButterKnife; many uses below still null-check them before touching them.
     */
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;

    /**
     * Visible only when the viewer is the team owner; see initView.
     */
    @BindView(R.id.btn_manager_assignment)
    Button btnManagerAssignment;
    @BindView(R.id.btn_set_team_manager)
    Button btn_set_team_manager;
    @BindView(R.id.rel_qrcode_switch)
    RelativeLayout relQrcodeSwitch;
    @BindView(R.id.txt_qrcode_switch_hint)
    TextView txtQrcodeSwitchHint;

    @BindView(R.id.txt_protected_mode)
    TextView txtProtectedMode;
    @BindView(R.id.switch_protected_mode)
    SwitchCompat switchProtectedMode;
    @BindView(R.id.switch_set_nickName)
    SwitchCompat switch_set_nickName;

    @BindView(R.id.switch_all_banned)
    SwitchCompat switch_all_banned;


    /**
     * The QR, file and essence switches and their hint texts are seeded from the extension bean
     * and relabelled for tribes in initView.
     */
    @BindView(R.id.switchCode)
    SwitchCompat switchCode;

    @BindView(R.id.switchFile)
    SwitchCompat switchFile;

    @BindView(R.id.switchEssence)
    SwitchCompat switchEssence;


    @BindView(R.id.tv_protect_mode)
    TextView tv_protect_mode;
    @BindView(R.id.tv_scan_qrcode)
    TextView tv_scan_qrcode;

    @BindView(R.id.txt_file_switch_hint)
    TextView txt_file_switch_hint;
    @BindView(R.id.tv_share_file)
    TextView tv_share_file;

    @BindView(R.id.tv_set_essence)
    TextView tv_set_essence;
    @BindView(R.id.txt_essence_switch_hint)
    TextView txt_essence_switch_hint;

    @BindView(R.id.tv_set_name)
    TextView tv_set_name;
    @BindView(R.id.txt_nick_name_hint)
    TextView txt_nick_name_hint;
    @BindView(R.id.tv_all_banned)
    TextView tv_all_banned;


    /**
     * Team id from the intent; empty or missing means the screen cannot load or save anything.
     */
    private String mTeamId;
    /**
     * Member passed by the second startAction overload; when absent, every owner-only control
     * stays hidden.
     */
    private TeamMember mCurrentTeamMember;

    /**
     * Team snapshot taken from TeamDataCache; its extension and mute state seed the switches.
     */
    private Team mTeam;
    /**
     * Working copy of the extension JSON; each toggle edits it in place and update sends all of
     * it, so values restored on failure keep later requests from carrying rejected values.
     */
    private TeamExpandBean mTeamExpandBean;


    /**
     * Last confirmed switch states: isPChecked for switchCode, isPMChecked for protected mode,
     * isABChecked for mute-all, isPNChecked for nickname, plus file and essence. They change only
     * on a successful request and let onCheckedChanged skip toggles that match them.
     */
    private boolean isPChecked, isPMChecked, isABChecked, isPNChecked, isFileChecked, isEssenceChecked;

    /**
     * Starts the screen without a member, so the owner-only buttons and QR switch row are hidden.
     */
    public static void startAction(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamManageActivity.class);
        intent.putExtra("teamId", teamId);
        activity.startActivity(intent);
    }

    /**
     * Passes the member as a Serializable extra; initPresenter casts it back to TeamMember.
     */
    public static void startAction(Activity activity, String teamId, TeamMember teamMember) {
        Intent intent = new Intent(activity, TeamManageActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("currentTeamMember", teamMember);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_manage;
    }

    @Override
    public void initPresenter() {
        // The team id is read only when the extra exists; otherwise mTeamId stays null and the
        // empty check below catches it.
        if (getIntent() != null && getIntent().hasExtra("teamId"))
            mTeamId = getIntent().getExtras().getString("teamId");

        // A present but null extra leaves mCurrentTeamMember null, which hides owner controls
        // later.
        if (getIntent() != null && getIntent().hasExtra("currentTeamMember")) {
            Serializable object = getIntent().getSerializableExtra("currentTeamMember");
            mCurrentTeamMember = object == null ? null : (TeamMember) object;
        }

        // The team comes from the local cache, not the network, so a team that is not cached yet
        // counts as a load failure.
        if (!TextUtils.isEmpty(mTeamId)) {
            mTeam = TeamDataCache.getInstance().getTeamById(mTeamId);
        } else {
            ToastUtils.showShort("获取群信息失败，请稍候重试");
            finish();
        }

        // finish() does not stop the lifecycle calls that follow, which is why initView and the
        // later checks test mTeam and mTeamId again.
        if (mTeam == null) {
            ToastUtils.showShort("获取群信息失败，请稍候重试");
            finish();
        }
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // Set near the end of the method; true only when the viewer's member type is Owner.
        boolean isMyChanger;

        if (mTeam != null) {
            try {
                // Gson returns null for a null or empty extension string, so the bean is replaced
                // by an empty one; malformed JSON throws into the catch below, leaving the flags
                // false and the bean possibly null, which each toggle handler allows for.
                mTeamExpandBean = new Gson().fromJson(mTeam.getExtension(), TeamExpandBean.class);
                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }
                // Flags are stored as strings, and only "1" means on: "1" gives true, while "0",
                // an empty value or null give false.
                isPChecked = TextUtils.equals("1", mTeamExpandBean.getQrOpen());
                if (switchCode != null) {
                    // Checked state is set before the listeners are attached further down, so
                    // seeding does not send any update.
                    switchCode.setChecked(isPChecked);
                }

                isPMChecked = TextUtils.equals("1", mTeamExpandBean.getProtectOpen());
                if (switchProtectedMode != null) {
                    switchProtectedMode.setChecked(isPMChecked);
                }


                // An empty nickname flag means off, unlike the file and essence flags below.
                isPNChecked = !TextUtils.isEmpty(mTeamExpandBean.getNickOpen()) && TextUtils.equals("1", mTeamExpandBean.getNickOpen());
                if (switch_set_nickName != null) {
                    switch_set_nickName.setChecked(isPNChecked);
                }

                // An empty file flag defaults to on: empty gives true, "1" gives true, "0" gives
                // false.
                if (TextUtils.isEmpty(mTeamExpandBean.getFileOpen())) {
                    isFileChecked = true;
                } else {
                    isFileChecked = TextUtils.equals("1", mTeamExpandBean.getFileOpen());
                }

                if (switchFile != null) {
                    switchFile.setChecked(isFileChecked);
                }

                // Essence follows the same rule as the file flag, so an unset value shows the
                // switch as on.
                if (TextUtils.isEmpty(mTeamExpandBean.getEssenceOpen())) {
                    isEssenceChecked = true;
                } else {
                    isEssenceChecked = TextUtils.equals("1", mTeamExpandBean.getEssenceOpen());
                }

                if (switchEssence != null) {
                    switchEssence.setChecked(isEssenceChecked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Every label picks tribe wording or plain group wording from TeamDataCache.isTribe;
            // these views are used without null checks.
            tv_protect_mode.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "部落成员保护模式" : "群成员保护模式");
            txtProtectedMode.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "开启后，部落成员无法通过该部落添加好友" : "开启后，群成员无法通过该群添加好友");
            tv_scan_qrcode.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "扫码进入部落" : "扫码进群");
            txtQrcodeSwitchHint.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "关闭后，部落二维码停用，他人无法通过部落二维码进群" : "关闭后，群二维码停用，他人无法通过二维码进群");
            tv_share_file.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "部落成员可上传部落共享文件" : "群成员可上传群共享文件");
            txt_file_switch_hint.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "关闭时,仅部落群主和管理员可以上传" : "关闭时,仅群主和管理员可以上传");
            tv_set_essence.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "部落成员可设置部落精华" : "群成员可设置群精华");
            txt_essence_switch_hint.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "关闭时,仅部落群主和管理员可设置" : "关闭时,仅群主和管理员可设置");

            tv_set_name.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "只能部落群主/管理员设置部落昵称" : "只能群主/管理员设置群昵称");
            txt_nick_name_hint.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "开启后，只能部落群主/管理员设置部落昵称，部落成员无法设置" : "开启后，只能群主／管理员设置群昵称，群成员无法设置");

            tv_all_banned.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "开启后，部落成员无法发言" : "开启后，群成员无法发言");
            btnManagerAssignment.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "部落群主转让" : "群主转让");
            btn_set_team_manager.setText(TeamDataCache.getInstance().isTribe(mTeam) ? "设置部落管理员" : "设置管理员");
        }

        // Listeners are attached only after seeding, so the initial setChecked calls above do not
        // reach onCheckedChanged.
        if (switchCode != null)
            switchCode.setOnCheckedChangeListener(this);
        if (switchProtectedMode != null)
            switchProtectedMode.setOnCheckedChangeListener(this);
        if (switch_set_nickName != null) {
            switch_set_nickName.setOnCheckedChangeListener(this);
        }

        if (switchFile != null) {
            switchFile.setOnCheckedChangeListener(this);
        }

        if (switchEssence != null) {
            switchEssence.setOnCheckedChangeListener(this);
        }


        if (btnManagerAssignment != null) {
            // Only the owner sees the transfer button, and it stays hidden when no member was
            // passed.
            btnManagerAssignment.setVisibility(mCurrentTeamMember != null && mCurrentTeamMember.getType() == TeamMemberType.Owner ? View.VISIBLE : View.GONE);
            btnManagerAssignment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when the launch intent has no extras bundle, because that
                    // bundle is what gets forwarded.
                    if (getIntent() == null || getIntent().getExtras() == null)
                        return;
                    // The intent's own extras are reused, with the team id and action code added,
                    // and passed to TeamMemberManagerActivity with request code 4097.
                    Bundle items = getIntent().getExtras();
                    items.putString("KEY_TEAM_ID", mTeamId);
                    // 转让群主
                    items.putInt("KEY_ACTION", 1048577);
                    startActivityForResult(TeamMemberManagerActivity.class, items, 4097);
                }
            });
        }
        if (btn_set_team_manager != null) {
            // Setting managers is also owner-only and uses the same visibility test as the
            // transfer button.
            btn_set_team_manager.setVisibility(mCurrentTeamMember != null && mCurrentTeamMember.getType() == TeamMemberType.Owner ? View.VISIBLE : View.GONE);
            btn_set_team_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the id again from the intent if it is still empty, then stops with a
                    // toast if it is still empty after that.
                    if (TextUtils.isEmpty(mTeamId) && getIntent() != null && getIntent().hasExtra("teamId")) {
                        mTeamId = getIntent().getExtras().getString("teamId");
                    }
                    if (TextUtils.isEmpty(mTeamId)) {
                        ToastUtils.showShort("获取群信息失败，请重试！");
                        return;
                    }
                    SetTeamManagerActivity.open(TeamManageActivity.this, mTeamId);
                }
            });
        }


        // The mute-all switch is seeded from the Team object rather than the extension bean.
        if (switch_all_banned != null && mTeam != null) {
            // On only when the mute mode is MuteNormal and isAllMute is true; any other mute mode
            // shows the switch off.
            isABChecked = mTeam.getMuteMode() == TeamAllMuteModeEnum.MuteNormal && mTeam.isAllMute();
            switch_all_banned.setChecked(isABChecked);

            // This listener is attached only when the team loaded, so the switch does nothing if
            // mTeam is null.
            switch_all_banned.setOnCheckedChangeListener(this);
        }

        // The QR switch row and its hint are shown only to the owner, using the same test as the
        // owner buttons.
        isMyChanger = mCurrentTeamMember != null && mCurrentTeamMember.getType() == TeamMemberType.Owner;

        if (relQrcodeSwitch != null) {
            relQrcodeSwitch.setVisibility(isMyChanger ? View.VISIBLE : View.GONE);
        }
        if (txtQrcodeSwitchHint != null) {
            txtQrcodeSwitchHint.setVisibility(isMyChanger ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Serializes the whole bean, not just the changed field; setChangedField on the bean marks
     * which key the request is about.
     */
    private void update(RequestCallback<Void> callback) {
        if (!TextUtils.isEmpty(mTeamId)) {
            String tjson = new Gson().toJson(mTeamExpandBean);
            // The SDK result is delivered to the given callback, which records success or restores
            // the previous state.
            NIMClient.getService(TeamService.class).updateTeam(mTeamId, TeamFieldEnum.Extension, tjson).setCallback(callback);
        } else {
            ToastUtils.showShort("获取群信息失败！");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Every case skips work when the new state equals its cached flag, updates the bean, then
        // sends a request.
        switch (buttonView.getId()) {
            case R.id.switchCode:
                // A toggle that matches the last confirmed state sends nothing.
                if (isPChecked == isChecked) {
                    return;
                }

                // Covers a failed parse in initView, where the bean may still be null.
                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

                // The bean field is set before the request. A failed request puts the previous
                // value back, so the next update does not send the rejected one.
                final String previousQrOpen = mTeamExpandBean.getQrOpen();
                // Chained setters write "1" or "0"; the setters used here evidently return the
                // bean.
                mTeamExpandBean.setChangedField("qropen").setQrOpen(isChecked ? "1" : "0");
                update(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The cached flag changes only on success, so the next toggle is compared
                        // against the confirmed value.
                        isPChecked = isChecked;
                    }

                    @Override
                    public void onFailed(int code) {
                        mTeamExpandBean.setQrOpen(previousQrOpen);
                        if (switchCode != null) {
                            // The listener is detached around setChecked so that flipping the
                            // switch back does not call onCheckedChanged again and send another
                            // update.
                            switchCode.setOnCheckedChangeListener(null);
                            switchCode.setChecked(!isChecked);
                            switchCode.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mTeamExpandBean.setQrOpen(previousQrOpen);
                        if (switchCode != null) {
                            switchCode.setOnCheckedChangeListener(null);
                            switchCode.setChecked(!isChecked);
                            switchCode.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                        // Only the QR and nickname handlers null-check the exception before
                        // printing it.
                        if(exception != null ) {
                            exception.printStackTrace();
                        }
                    }
                });
                break;
            // Same save, send and restore pattern as the QR case, using the key
            // "teamfilenormalopen" and isFileChecked.
            case R.id.switchFile:
                if (isFileChecked == isChecked) {
                    return;
                }

                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

                final String previousFileOpen = mTeamExpandBean.getFileOpen();
                // "1" lets all members upload, and "0" limits uploads to the owner and managers,
                // going by the hint text set in initView.
                mTeamExpandBean.setChangedField("teamfilenormalopen").setFileOpen(isChecked ? "1" : "0");
                update(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        isFileChecked = isChecked;
                    }

                    @Override
                    public void onFailed(int code) {
                        mTeamExpandBean.setFileOpen(previousFileOpen);
                        if (switchFile != null) {
                            switchFile.setOnCheckedChangeListener(null);
                            switchFile.setChecked(!isChecked);
                            switchFile.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mTeamExpandBean.setFileOpen(previousFileOpen);
                        if (switchFile != null) {
                            switchFile.setOnCheckedChangeListener(null);
                            switchFile.setChecked(!isChecked);
                            switchFile.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                        exception.printStackTrace();
                    }
                });
                break;
            // Same pattern under "teamessencenormalopen", with the cached flag isEssenceChecked.
            case R.id.switchEssence:
                if (isEssenceChecked == isChecked) {
                    return;
                }

                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

                final String previousEssenceOpen = mTeamExpandBean.getEssenceOpen();
                mTeamExpandBean.setChangedField("teamessencenormalopen").setEssenceOpen(isChecked ? "1" : "0");
                update(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        isEssenceChecked = isChecked;
                    }

                    @Override
                    public void onFailed(int code) {
                        mTeamExpandBean.setEssenceOpen(previousEssenceOpen);
                        if (switchEssence != null) {
                            switchEssence.setOnCheckedChangeListener(null);
                            switchEssence.setChecked(!isChecked);
                            switchEssence.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mTeamExpandBean.setEssenceOpen(previousEssenceOpen);
                        if (switchEssence != null) {
                            switchEssence.setOnCheckedChangeListener(null);
                            switchEssence.setChecked(!isChecked);
                            switchEssence.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                        exception.printStackTrace();
                    }
                });
                break;
            // Protected mode uses the key "prtopen" and the cached flag isPMChecked.
            case R.id.switch_protected_mode:
                // The hint text is updated before the guard, so it follows the switch even when no
                // request is sent.
                if (txtProtectedMode != null) {
                    txtProtectedMode.setText(isChecked ? "保护模式开启，群成员无法互相添加好友" : "保护模式关闭，群成员可以互相添加好友");
                }
                if (isPMChecked == isChecked) {
                    return;
                }

                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

                final String previousProtectOpen = mTeamExpandBean.getProtectOpen();
                mTeamExpandBean.setChangedField("prtopen").setProtectOpen(isChecked ? "1" : "0");
                update(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        isPMChecked = isChecked;
                    }

                    @Override
                    public void onFailed(int code) {
                        mTeamExpandBean.setProtectOpen(previousProtectOpen);
                        if (switchProtectedMode != null) {
                            switchProtectedMode.setOnCheckedChangeListener(null);
                            switchProtectedMode.setChecked(!isChecked);
                            switchProtectedMode.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mTeamExpandBean.setProtectOpen(previousProtectOpen);
                        if (switchProtectedMode != null) {
                            switchProtectedMode.setOnCheckedChangeListener(null);
                            switchProtectedMode.setChecked(!isChecked);
                            switchProtectedMode.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                        exception.printStackTrace();
                    }
                });
                break;

            // Nickname lock uses the key "nickopen"; unlike the other cases, its failure path also
            // shows an error toast.
            case R.id.switch_set_nickName:
                if (isPNChecked == isChecked) {
                    return;
                }

                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

                final String previousNickOpen = mTeamExpandBean.getNickOpen();
                mTeamExpandBean.setChangedField("nickopen").setNickOpen(isChecked ? "1" : "0");
                update(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        isPNChecked = isChecked;
                    }

                    @Override
                    public void onFailed(int code) {
                        mTeamExpandBean.setNickOpen(previousNickOpen);
                        // Looks up a message for the numeric code as a string first, then falls
                        // back to ErrorMessages when that lookup comes back empty.
                        String errMsg = ErrorCodeHelper.getInstance().getMessage(String.valueOf(code));
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showShort(errMsg);
                        } else {
                            ToastUtils.showShort(ErrorMessages.getErrorMessage(code));
                        }
                        if (switch_set_nickName != null) {
                            switch_set_nickName.setOnCheckedChangeListener(null);
                            switch_set_nickName.setChecked(!isChecked);
                            switch_set_nickName.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mTeamExpandBean.setNickOpen(previousNickOpen);
                        if (switch_set_nickName != null) {
                            switch_set_nickName.setOnCheckedChangeListener(null);
                            switch_set_nickName.setChecked(!isChecked);
                            switch_set_nickName.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                        if (exception != null) {
                            exception.printStackTrace();
                        }

                    }
                });
                break;
            // Mute-all sends two requests: an extension write that records the flag and the SDK
            // mute call that actually applies it.
            case R.id.switch_all_banned:
                if (isABChecked == isChecked) {
                    return;
                }

                // Checks the id here because this case calls the SDK directly instead of going
                // through update, which has its own check.
                if (TextUtils.isEmpty(mTeamId)) {
                    ToastUtils.showShort("设置失败，获取群信息失败！");
                    return;
                }

                if (mTeamExpandBean == null) {
                    mTeamExpandBean = new TeamExpandBean();
                }

                // Stores "1" when muting and an empty string when unmuting, not "0", and gives no
                // callback, so this write's result is never observed.
                NIMClient.getService(TeamService.class).updateTeam(mTeamId, TeamFieldEnum.Extension, new Gson().toJson(mTeamExpandBean.setChangedField("allmute").setAllMute(isChecked ? "1" : "")));


                // Only this call's outcome sets isABChecked or flips the switch back.
                NIMClient.getService(TeamService.class).muteAllTeamMember(mTeamId, isChecked).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Records the confirmed mute state so that a repeat toggle to the same
                        // value is skipped.
                        isABChecked = isChecked;
                    }

                    @Override
                    public void onFailed(int code) {
                        // Detaches the listener while restoring the switch, as in the other cases,
                        // so that restoring sends no new request.
                        if (switch_all_banned != null) {
                            switch_all_banned.setOnCheckedChangeListener(null);
                            switch_all_banned.setChecked(!isChecked);
                            switch_all_banned.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (switch_all_banned != null) {
                            switch_all_banned.setOnCheckedChangeListener(null);
                            switch_all_banned.setChecked(!isChecked);
                            switch_all_banned.setOnCheckedChangeListener(TeamManageActivity.this);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }
}
