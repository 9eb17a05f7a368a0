/*
 * Creates chat groups and routes the result to the UI. createNormalTeam creates a normal team
 * directly through the SDK TeamService, then shows a toast and opens the team session. The
 * advanced path goes through the app server: the four-argument createAdvancedTeam posts the member
 * list to TalkApi. It then wraps the returned tid in a CreateTeamResult, and the five-argument
 * overload hands that result to onCreateSuccess, which toasts and can open the session. A progress
 * dialog shown by createNormalTeam, or by the caller on the advanced path, is dismissed in the
 * callbacks.
 */
package com.netease.nim.uikit.team;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.bean.TeamCreateResponse;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.session.SessionHelper;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建群的帮助类
 */
public class TeamCreateHelper {

    private static final String TAG = "TeamCreateHelper";

    /**
     * Only used as the number formatted into the over-capacity toast; it is not sent with the
     * create request.
     */
    private static final int DEFAULT_TEAM_CAPACITY = 200;


    /**
     * Replaced with a new instance at the start of every onCreateSuccess call, even when that call
     * then returns early.
     */
    static RxManager mRxManager;

    /**
     * 创建讨论组
     */
    public static void createNormalTeam(final Context context, List<String> selected, boolean isNeedBack, final RequestCallback<CreateTeamResult> callback) {
        // Shown before the request; each of the three callback paths below dismisses it.
        DialogMaker.showProgressDialog(context, context.getString(R.string.empty), true);
        // Only the team name is set, so every group made here is called "讨论组" whatever members are
        // chosen.
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "讨论组");
        // The selected accounts become the invited members; the callback answers on the SDK's
        // callback thread.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", selected)
                .setCallback(new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(final CreateTeamResult result) {
                        // Dismissed first, so the dialog is gone before any toast or session
                        // screen appears.
                        DialogMaker.dismissProgressDialog();
                        // Accounts that could not be invited go to TeamHelper; the success toast
                        // appears only when this list is null or empty.
                        ArrayList<String> failedInviteAccounts = result.getFailedInviteAccounts();
                        if (failedInviteAccounts != null && !failedInviteAccounts.isEmpty()) {
                            TeamHelper.onMemberTeamNumOverrun(failedInviteAccounts, context);
                        } else {
                            ToastUtils.show(AppApplication.getInstance().getResources().getString(R.string.create_team_success));
                        }


                        // isNeedBack picks the four-argument startTeamSession overload with two
                        // null arguments, otherwise the two-argument one; both open the new team's
                        // id.
                        if (isNeedBack) {
                            SessionHelper.startTeamSession(context, result.getTeam().getId(), null, null);
                        } else {
                            SessionHelper.startTeamSession(context, result.getTeam().getId());

                        }
                        // Notified only after the session has been started; failures and
                        // exceptions never reach this callback.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        // Code 801 yields the capacity message with 200 filled in; every other
                        // code gets the generic create-failed text.
                        if (code == 801) {
                            ToastUtils.show(context.getString(R.string.over_team_member_capacity, DEFAULT_TEAM_CAPACITY));
                        } else {
                            ToastUtils.show(context.getString(R.string.create_team_failed));
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception only closes the dialog; no toast is shown and the caller is
                        // not told.
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }

    private String avatar;

    /**
     * Builds a callback for the server-backed overload: success goes to onCreateSuccess with
     * isJump, and failure or exception dismisses the progress dialog. This overload does not show
     * the dialog itself.
     */
    public static void createAdvancedTeam(Context context, List<String> selected, Boolean isJump, String avatar, String teamName) {
        createAdvancedTeam(selected, avatar, teamName, new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult param) {
                onCreateSuccess(context, param, isJump);
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                String tip = "";
                // The tip text depends on the code: 801 gives the member-capacity text with 200,
                // 806 the team-capacity text, and anything else the failed text plus the code,
                // e.g. code 500 gives "<create_team_failed>, code=500".
                if (code == 801) {
                    tip = context.getString(R.string.over_team_member_capacity, DEFAULT_TEAM_CAPACITY);
                } else if (code == 806) {
                    tip = context.getString(R.string.over_team_capacity);
                } else {
                    tip = context.getString(R.string.create_team_failed) + ", code=" + code;
                }
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Returns quietly when the result or its team is null, in which case the progress dialog is
     * left open.
     */
    private static void onCreateSuccess(Context context, CreateTeamResult result, Boolean isJump) {
        mRxManager = new RxManager();
        if (result == null) {
            return;
        }
        final Team team = result.getTeam();
        if (team == null) {
            return;
        }
        DialogMaker.dismissProgressDialog();
        ArrayList<String> failedInviteAccounts = result.getFailedInviteAccounts();
        if (failedInviteAccounts != null && !failedInviteAccounts.isEmpty()) {
            TeamHelper.onMemberTeamNumOverrun(failedInviteAccounts, context);
        } else {
            ToastUtils.show(AppApplication.getInstance().getResources().getString(R.string.create_team_success));
        }
        // isJump is a Boolean that is unboxed here, so a null value throws NullPointerException.
        if (isJump) {
            // The session start is posted to the main looper 50 ms later, so it runs on the UI
            // thread after the current main-thread message finishes, whichever thread delivered
            // the result.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    SessionHelper.startTeamSession(context, team.getId());
                }
            }, 50);

        }
    }

    /**
     * 创建高级群
     */
    public static void createAdvancedTeam(List<String> selected, String iconURL, String teamName, final RequestCallback<CreateTeamResult> mCallback) {
        // A null list returns without calling mCallback, so the caller gets neither success nor
        // failure.
        if (selected == null) {
            return;
        }
        // Members are sent as a JSON array string built by fastjson, e.g. ["a","b"], together with
        // the name and icon URL.
        TalkApi.createTeam(teamName, JSON.toJSON(selected).toString(), iconURL, new AccountApi.ResultCallback<TeamCreateResponse>() {

            @Override
            public void onFailed(String errno, String errmsg) {
                // The server's message is toasted here, before the caller's onFailed runs.
                ToastUtils.show(errmsg);
                if (mCallback != null) {
                    // An empty errno maps to code 0; a non-numeric errno makes Integer.parseInt
                    // throw NumberFormatException.
                    mCallback.onFailed(TextUtils.isEmpty(errno) ? 0 :
                            Integer.parseInt(errno));
                }
            }

            @Override
            public void onSuccess(final TeamCreateResponse mTeamCreateResponse) {
                // A missing response or resultData ends the call silently, with no callback.
                if (mTeamCreateResponse == null || mTeamCreateResponse.getResultData() == null) {
                    return;
                }

                // The local team cache is checked by the server's tid; the cached Team is used
                // when present.
                Team mEntity = TeamDataCache.getInstance().getTeamById(mTeamCreateResponse.getResultData().getTid());
                if (mCallback != null) {
                    // When the cache has no entry, an anonymous Team stands in: it reports the
                    // server tid, the requested name and the icon URL. Every other getter returns
                    // null, 0 or false, and setExtension does nothing.
                    mCallback.onSuccess(new CreateTeamResult(mEntity == null ? new Team() {

                        @Override
                        public String getId() {
                            // The tid is read from the response on each call rather than copied at
                            // construction.
                            return mTeamCreateResponse.getResultData().getTid();
                        }

                        @Override
                        public String getName() {
                            return teamName;
                        }

                        @Override
                        public String getIcon() {
                            return iconURL;
                        }

                        @Override
                        public void setExtension(String s) {

                        }

                        @Override
                        public String getIntroduce() {
                            return null;
                        }

                        @Override
                        public String getAnnouncement() {
                            return null;
                        }

                        @Override
                        public String getCreator() {
                            return null;
                        }

                        @Override
                        public boolean isAllMute() {
                            return false;
                        }

                        @Override
                        public boolean isMyTeam() {
                            return false;
                        }

                        @Override
                        public int getMemberCount() {
                            return 0;
                        }

                        @Override
                        public int getMemberLimit() {
                            return 0;
                        }

                        @Override
                        public long getCreateTime() {
                            return 0;
                        }

                        @Override
                        public VerifyTypeEnum getVerifyType() {
                            return null;
                        }

                        @Override
                        public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() {
                            return null;
                        }

                        @Override
                        public TeamBeInviteModeEnum getTeamBeInviteMode() {
                            return null;
                        }

                        @Override
                        public TeamUpdateModeEnum getTeamUpdateMode() {
                            return null;
                        }

                        @Override
                        public TeamInviteModeEnum getTeamInviteMode() {
                            return null;
                        }

                        @Override
                        public TeamTypeEnum getType() {
                            return null;
                        }

                        @Override
                        public boolean mute() {
                            return false;
                        }

                        @Override
                        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
                            return null;
                        }

                        @Override
                        public TeamAllMuteModeEnum getMuteMode() {
                            return null;
                        }

                        @Override
                        public String getExtServer() {
                            return null;
                        }

                        @Override
                        public String getExtension() {
                            return null;
                        }
                    } : mEntity, null));
                }
            }
        });
    }

}
