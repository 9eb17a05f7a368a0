/*
 * Feeds an ExpandableListView with two levels: group headers come from groupNames, and the rows
 * under each come from the inner list of childItems at the same position. Each row view is
 * inflated once and then reused through a holder kept in its tag, so every bind must set each
 * widget it can change. Child rows load the avatar with Glide, show a mark when TeamDataCache
 * calls the entry's extra a tribe, and show a role label from the current user's member record in
 * that group. Group headers swap their arrow icon by expanded state.
 */
package com.velsanor.talk.ui.cxim.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Read once, when the class loads, from NimUIKit's context resources, and used as both width
     * and height of each decoded avatar.
     */
    public static final int avatarMaxSize = ((int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size));
    private Context context;
    /**
     * Both lists are kept by reference. childItems must have at least as many inner lists as
     * groupNames has entries, in the same order, or getChildrenCount and getChild throw
     * IndexOutOfBoundsException.
     */
    private List<List<ContactEntity>> childItems;
    private List<String> groupNames;

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ContactExpandableAdapter(Context context, List<String> groupNames, List<List<ContactEntity>> childItems) {
        this.context = context;
        this.groupNames = groupNames;
        this.childItems = childItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the inner list for the group, then the row within it, and returns it as Object
        // for the caller to cast.
        return this.childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        // With no view to reuse, a row is inflated and its child views are looked up once into a
        // holder kept in the tag. A reused view hands back that holder.
        if (view == null) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nim_group_item, viewGroup, false);
            ChildViewHolder newHolder = new ChildViewHolder();
            newHolder.headLayout = (RelativeLayout) inflate.findViewById(R.id.head_layout);
            newHolder.headImage = (HeadImageView) inflate.findViewById(R.id.contacts_item_head);
            newHolder.nameText = (TextView) inflate.findViewById(R.id.contacts_item_name);
            newHolder.descText = (TextView) inflate.findViewById(R.id.contacts_item_desc);
            newHolder.adminText = (TextView) inflate.findViewById(R.id.textAdmin);
            newHolder.angleMark = (ImageView) inflate.findViewById(R.id.iv_angle_mark);
            newHolder.divider = inflate.findViewById(R.id.view);
            inflate.setTag(newHolder);
            childViewHolder = newHolder;
            view = inflate;
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        ContactEntity contactEntity = (ContactEntity) getChild(groupPosition, childPosition);
        // The avatar is decoded as a bitmap, center-cropped and limited to avatarMaxSize in both
        // directions. The group avatar shows while it loads and also if the load fails.
        Glide.with(AppApplication.getInstance()).asBitmap().load(contactEntity.getAvatar()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.nim_avatar_group).error(R.drawable.nim_avatar_group).override(avatarMaxSize, avatarMaxSize)).into(childViewHolder.headImage);
        childViewHolder.nameText.setText(contactEntity.getAlias());
        // Both are hidden on every bind, so this list never shows the description line or the
        // divider.
        childViewHolder.descText.setVisibility(View.GONE);
        childViewHolder.divider.setVisibility(View.GONE);
        // 群聊
        if (!TextUtils.isEmpty(contactEntity.getExtra())) {
            // The mark shows only when extra is non-empty and TeamDataCache reports it as a tribe.
            // The else branch hides it, so a reused row does not keep the last row's mark.
            childViewHolder.angleMark.setVisibility(TeamDataCache.getInstance().isTribe(contactEntity.getExtra()) ? View.VISIBLE : View.GONE);
        } else {
            childViewHolder.angleMark.setVisibility(View.GONE);
        }

        // The entry's friend_uid is passed as the group id, together with the current user's id,
        // so the record found is the current user's membership in that group.
        GroupMemberDb groupMemberDb = ChatManager.Instance().getGroupMemberInfo(contactEntity.getFriend_uid(), ChatManager.Instance().getUserId());
        if (null != groupMemberDb) {
            // Type 1 shows "管理员" and type 2 shows "群主". Any other type, or no record at all, hides
            // the label, so each path sets visibility and a reused row cannot show a stale role.
            if (groupMemberDb.getType() == 1 || groupMemberDb.getType() == 2) {
                childViewHolder.adminText.setVisibility(View.VISIBLE);
                childViewHolder.adminText.setText((groupMemberDb.getType() == 1) ?  "管理员":"群主");
            }else {
                childViewHolder.adminText.setVisibility(View.GONE);
            }
        }else {
            childViewHolder.adminText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the inner list at the same position, so an empty inner list gives a header with no
        // rows.
        return this.childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupNames.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        View itemView;
        // Same reuse pattern as the child rows: inflate and fill a holder only when no view is
        // passed in.
        if (view == null) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contacts_team_one_level, viewGroup, false);
            GroupViewHolder newHolder = new GroupViewHolder();
            newHolder.titleText =   itemView.findViewById(R.id.tv_type);
            newHolder.statusIcon =   itemView.findViewById(R.id.iv_status);

            itemView.setTag(newHolder);
            groupViewHolder = newHolder;
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
            itemView = view;
        }
        groupViewHolder.titleText.setText(this.groupNames.get(groupPosition));
        // The icon follows isExpanded on each bind: iv_contacts_drop_down when open,
        // iv_contacts_put_up when closed. The drawables are taken from the constructor's context,
        // not the parent's.
        if (isExpanded) {
            groupViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.mipmap.iv_contacts_drop_down));
        } else {
            groupViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.mipmap.iv_contacts_put_up));
        }
        return itemView;
    }

    static class ChildViewHolder {
        ImageView angleMark;
        TextView descText;
        TextView adminText;
        View divider;
        RelativeLayout headLayout;
        HeadImageView headImage;
        TextView nameText;

        ChildViewHolder() {
        }
    }

    static class GroupViewHolder {
        ImageView statusIcon;
        TextView titleText;

        GroupViewHolder() {
        }
    }
}
