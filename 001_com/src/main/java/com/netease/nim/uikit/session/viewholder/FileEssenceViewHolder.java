/*
 * Shows a centred, bubble-less tip about a team's essence files, read from a tip attachment that
 * carries the actor account, the text, the session id and two flags. bindContentView puts the
 * actor's display name before the text. The name comes from the first source that has one: the
 * current account (shown as "你"), the team nickname from the team cache, or the cached user info.
 * As a last resort, the text is shown without a name and the user info is fetched remotely. The
 * digest and essenceop flags then decide whether the icon and the "see" link appear, and the link
 * opens the team essence screen for the attachment's session id.
 */
package com.netease.nim.uikit.session.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.team.activity.TeamEssenceActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.FileEssenceTipAttachment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 精华文件提示消息ViewHolder
 * <p/>
 */
public class FileEssenceViewHolder extends MsgViewHolderBase {

    private TextView tv_content;
    private TextView tv_see;
    private ImageView iv_essence_icon;


    public FileEssenceViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    @Override
    protected int getContentResId() {
        return R.layout.file_essence_msg_item;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void inflateContentView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_see = (TextView) findViewById(R.id.tv_see);
        iv_essence_icon = (ImageView) findViewById(R.id.iv_essence_icon);
    }

    @Override
    protected void bindContentView() {
        FileEssenceTipAttachment attachment = (FileEssenceTipAttachment) message.getAttachment();
        String content = attachment.getContent();
        String from = attachment.getFrom();
        String sessionId = attachment.getSessionId();
        int digest = attachment.getDigest();
        int essenceOp = attachment.getEssenceop();

        // When the actor is the logged-in account, "你" is put before the text; for anyone else the
        // name is wrapped in curly quotes, e.g. nickname Ann and text T give “Ann”T.
        if (TextUtils.equals(from, NimUIKit.getAccount())) {
            tv_content.setText("你" + content);
        } else {
            TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(sessionId, from);
            // A team nickname is used only when it is non-empty; otherwise the lookup falls
            // through to the user info cache.
            if (teamMember != null && !TextUtils.isEmpty(teamMember.getTeamNick())) {
                tv_content.setText("“" + teamMember.getTeamNick() + "”" + content);
            } else {
                UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(from);
                if (userInfo != null) {
                    tv_content.setText("“" + userInfo.getName() + "”" + content);
                } else {
                    // The remote lookup finishes after this bind returns; if the holder has been
                    // recycled by then, the result is ignored.
                    tv_content.setText(content);
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(from, new RequestCallback<NimUserInfo>() {
                        @Override
                        public void onSuccess(NimUserInfo param) {
                            // Until this callback runs, tv_content shows the content without a name.
                            if (message == null || message.getAttachment() != attachment) {
                                return;
                            }
                            tv_content.setText("“" + param.getName() + "”" + content);
                        }

                        @Override
                        public void onFailed(int code) {
                            ToastUtils.show("getUserInfoFromRemote failed:" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            ToastUtils.show("getUserInfoFromRemote exception:" + exception);
                        }
                    });
                }
            }
        }

        // The see link needs both flags equal to 1; e.g. digest 1 with essenceop 0 hides the link
        // but still shows the icon.
        if (digest == 1 && essenceOp == 1) {
            tv_see.setVisibility(View.VISIBLE);
        } else {
            tv_see.setVisibility(View.GONE);
        }
        // The icon is hidden only for digest 0; any other value shows it.
        if (digest == 0) {
            iv_essence_icon.setVisibility(View.GONE);
        } else {
            iv_essence_icon.setVisibility(View.VISIBLE);
        }

        // The cast requires the holder's context to be an Activity; with any other context, the
        // click throws ClassCastException.
        tv_see.setOnClickListener((v) -> TeamEssenceActivity.startAction((Activity) context, sessionId));
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

}
