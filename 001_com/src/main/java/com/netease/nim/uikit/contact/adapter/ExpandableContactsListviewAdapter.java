/*
 * Feeds an expandable list whose headers come from a list of strings and whose rows come from a
 * parallel list of team lists, so the teams at index i sit under the header at index i. Header
 * rows show the title and an arrow icon that follows the expanded state. Team rows show the team
 * icon and name, a mark for tribe teams, and a role badge when TeamDataCache says the account from
 * AppPreferences owns or manages that team. Both row kinds are recycled, with their child views
 * kept in a holder stored in the row's tag.
 */
package com.netease.nim.uikit.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class ExpandableContactsListviewAdapter extends BaseExpandableListAdapter {

    /**
     * Header titles; their count sets the group count, so teams needs at least as many entries or
     * child lookups for the later groups throw.
     */
    private List<String> groups;
    /**
     * Children per header, in the same order as groups; the constructor stores the caller's lists
     * directly, so later edits to them change what the adapter reports.
     */
    private List<List<Team>> teams;

    /**
     * Only used to load the arrow drawables; rows are inflated with the parent's context instead.
     */
    private Context context;

    public ExpandableContactsListviewAdapter(Context context, List<String> groups, List<List<Team>> teams) {
        this.context = context;
        this.groups = groups;
        this.teams = teams;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition ranges over groups, so this relies on teams having an entry at the same
        // index.
        return teams.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return teams.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            // 如果没有convertView,就创建
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.velsanor.talk.R.layout.item_contacts_team_one_level, parent, false);

            // The holder keeps the looked-up views so a recycled header skips findViewById on
            // every bind.
            holder = new GroupViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(com.velsanor.talk.R.id.tv_type);
            holder.iv_status = (ImageView) convertView.findViewById(com.velsanor.talk.R.id.iv_status);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_type.setText(groups.get(groupPosition));

        // Drop-down drawable for an expanded group, put-up for a collapsed one; both branches set
        // an image, so a recycled header never keeps the old arrow.
        if (isExpanded) {
            holder.iv_status.setImageDrawable(ContextCompat.getDrawable(context, com.velsanor.talk.R.mipmap.iv_contacts_drop_down));
        } else {
            holder.iv_status.setImageDrawable(ContextCompat.getDrawable(context, com.velsanor.talk.R.mipmap.iv_contacts_put_up));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // 如果没有convertView,就创建
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_group_item, parent, false);

            // Same holder pattern as the header rows, here for the team row layout.
            holder = new ChildViewHolder();
            holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.head_layout);
            holder.head = (HeadImageView) convertView.findViewById(R.id.contacts_item_head);
            holder.name = (TextView) convertView.findViewById(R.id.contacts_item_name);
            holder.desc = (TextView) convertView.findViewById(R.id.contacts_item_desc);
            holder.textAdmin = (TextView) convertView.findViewById(R.id.textAdmin);
            holder.iv_angle_mark = (ImageView) convertView.findViewById(R.id.iv_angle_mark);
            holder.view = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reads the team at the same two indices that getChildrenCount counted.
        Team field = (Team) getChild(groupPosition, childPosition);
        holder.head.loadTeamIconByTeam(field);
        holder.name.setText(field.getName());
        // The description line and the extra view are hidden on every bind, so none of these rows
        // shows them.
        holder.desc.setVisibility(View.GONE);
        holder.view.setVisibility(View.GONE);

        if (field != null) {
            // The tribe test comes from TeamDataCache, and both outcomes set visibility so a
            // recycled row does not keep the mark of an earlier team.
            holder.iv_angle_mark.setVisibility(TeamDataCache.getInstance().isTribe(field) ? View.VISIBLE : View.GONE);
        }

        // Looks up the current account's membership in this team; when the cache returns no member
        // the badge is hidden below.
        TeamMember member = TeamDataCache.getInstance().getTeamMember(field.getId(), AppPreferences.getAccount());
        if (member != null) {
            if (member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager) {
                holder.textAdmin.setVisibility(View.VISIBLE);
                // Owner gets the first label and Manager the second; any other role, like a
                // missing member, hides the badge so a recycled row shows no stale role.
                holder.textAdmin.setText(member.getType() == TeamMemberType.Owner ? "群主" : "管理员");
            } else {
                holder.textAdmin.setVisibility(View.GONE);
            }
        } else {
            holder.textAdmin.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Views of a header row, cached in the row's tag.
     */
    static class GroupViewHolder {
        TextView tv_type;
        ImageView iv_status;
    }

    /**
     * Views of a team row, cached in the row's tag.
     */
    static class ChildViewHolder {
        RelativeLayout headLayout;
        HeadImageView head;
        TextView name;
        TextView desc;
        TextView textAdmin;
        ImageView iv_angle_mark;
        View view;
    }
}
