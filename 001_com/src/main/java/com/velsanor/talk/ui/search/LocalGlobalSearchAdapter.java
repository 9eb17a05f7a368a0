/*
 * Fills each search result row with the session's avatar and name and the matched text. The
 * message time is shown only when the flag given at construction is true. Private chats use the
 * user cache, and every other session type is looked up as a team.
 */
package com.velsanor.talk.ui.search;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.bean.EncryTextInfo;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class LocalGlobalSearchAdapter extends BaseQuickAdapter<EncryTextInfo, BaseViewHolder> {

    /**
     * Set once in the constructor. False hides the time view with GONE, so it takes no space in
     * the row.
     */
    private boolean misQuery;

    public LocalGlobalSearchAdapter(int layoutResId, List<EncryTextInfo> data, boolean isQuery) {
        super(layoutResId, data);
        this.misQuery = isQuery;
    }

    @Override
    protected void convert(BaseViewHolder helper, EncryTextInfo encryTextInfo) {
        HeadImageView header = helper.getView(R.id.contacts_item_head);
        TextView name = helper.getView(R.id.contacts_item_name);
        TextView time = helper.getView(R.id.contacts_item_time);

        TextView desc = helper.getView(R.id.contacts_item_desc);
        //isQuery决定time的显示
        if (misQuery) {
            time.setVisibility(View.VISIBLE);
            // The stored time string is parsed to a long for formatting, and a value that is not a
            // number throws NumberFormatException.
            time.setText(TimeUtil.getTimeShowString(Long.parseLong(encryTextInfo.getTime()), false));
        } else {
            time.setVisibility(View.GONE);
        }
        // Only P2P sessions take the user's avatar and display name. Any other type is treated as
        // a team and read from the team cache under the same session id.
        if (SessionTypeEnum.typeOfValue(encryTextInfo.getSessionType()) == SessionTypeEnum.P2P) {
            header.loadBuddyAvatar(encryTextInfo.getSessionId());
            name.setText(NimUserInfoCache.getInstance().getUserDisplayName(encryTextInfo.getSessionId()));
        } else {
            header.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(encryTextInfo.getSessionId()));
            name.setText(TeamDataCache.getInstance().getTeamName(encryTextInfo.getSessionId()));
        }
        String desc_text = encryTextInfo.getText();
        desc.setText(desc_text);
    }
}
