/*
 * Fills one contact row that may stand for either a friend or a team. inflate must run first: it
 * builds the row and keeps its child views in fields that refresh writes to on every bind. refresh
 * picks the avatar source by contact type, sets the name, sends avatar clicks to the contact event
 * listener of NimUIKit for friends only, and shows a role badge when TeamDataCache reports the
 * account from AppPreferences as owner or manager for the contact's id.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.bean.MultiForwardSessionBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;

public class GroupHolder extends AbsContactViewHolder<ContactItem> {
    protected RelativeLayout headLayout;
    protected HeadImageView head;
    protected TextView name;
    protected TextView desc;
    protected TextView textAdmin;
    protected ImageView iv_angle_mark;

    @Override
    public View inflate(final LayoutInflater inflater) {
        // Inflated with a null root, so the layout attributes of the root element are not applied
        // until a container adds the view.
        View v = inflater.inflate(R.layout.nim_group_item, null);
        headLayout = (RelativeLayout) v.findViewById(R.id.head_layout);
        head = (HeadImageView) v.findViewById(R.id.contacts_item_head);
        name = (TextView) v.findViewById(R.id.contacts_item_name);
        desc = (TextView) v.findViewById(R.id.contacts_item_desc);
        textAdmin = v.findViewById(R.id.textAdmin);
        iv_angle_mark = v.findViewById(R.id.iv_angle_mark);
        return v;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, final ContactItem item, boolean isScrolling, ArrayList<MultiForwardSessionBean> selectFriendList) {
        final IContact contact = item.getContact();
        Team field;
        // Reset first because the row may be reused from an earlier team; only the team branch
        // below can show the mark again.
        iv_angle_mark.setVisibility(View.GONE);
        if (contact.getContactType() == 1) { //好友
            head.loadBuddyAvatar(contact.getContactId());
        } else {
            field = TeamDataCache.getInstance().getTeamById(contact.getContactId());
            head.loadTeamIconByTeam(field);
            // A team missing from the cache still gets an icon call, but the tribe mark stays
            // hidden.
            if (field != null) {
                iv_angle_mark.setVisibility(TeamDataCache.getInstance().isTribe(field) ? View.VISIBLE : View.GONE);
            }
        }

        name.setText(contact.getDisplayName());

        // A new listener replaces the previous one on each bind; for team rows, or when NimUIKit
        // has no contact event listener, a click does nothing.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.getContactType() == 1) {
                    if (NimUIKit.getContactEventListener() != null) {
                        NimUIKit.getContactEventListener().onAvatarClick(context, item.getContact().getContactId());
                    }
                }
            }
        });
        // The description line is never shown by this holder.
        desc.setVisibility(View.GONE);
        // Runs for both contact types, passing the contact id as the team id; when the cache
        // returns no member the badge is hidden.
        com.netease.nimlib.sdk.team.model.TeamMember member = TeamDataCache.getInstance().getTeamMember(contact.getContactId(), AppPreferences.getAccount());
        if (member != null) {
            // Owner gets the first label and Manager the second; any other role hides the badge so
            // a reused row shows no stale role.
            if (member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager) {
                textAdmin.setVisibility(View.VISIBLE);
                textAdmin.setText(member.getType() == TeamMemberType.Owner ? "群主" : "管理员");
            } else {
                textAdmin.setVisibility(View.GONE);
            }
        } else {
            textAdmin.setVisibility(View.GONE);
        }
    }
}
