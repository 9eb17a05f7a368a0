/*
 * Binds team member avatar tiles. When isAdmin is set, the entries at indexes size-2 and size-1
 * are drawn as button images from the bean's image resource, with avatar, name and role label
 * hidden. Every other entry, and every entry when isAdmin is false, shows the member avatar and
 * display name, plus a role label for non-Normal members. The caller keeps size in step with the
 * data through setSize, since the button positions come from comparing each item's index in
 * getData with it.
 */
package com.velsanor.talk.ui.team.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.velsanor.talk.ui.team.bean.TeamHeadBean;
import com.velsanor.talk.utils.BaseUtil;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * 群头像适配器
 */
public class TeamHeadAdapter extends BaseQuickAdapter<TeamHeadBean,BaseViewHolder> {
    /**
     * Read on each bind, so changing it affects tiles already shown only after the list is
     * refreshed.
     */
    private boolean isAdmin;
    /**
     * Zero by default, which no data index can match as size-1 or size-2, so no tile becomes a
     * button until setSize is called.
     */
    private int size = 0;

    public TeamHeadAdapter() {
        super(R.layout.adapter_group_head);

    }

    @Override
    protected void convert(BaseViewHolder helper, TeamHeadBean item) {
        final HeadImageView headImageView = helper.getView(R.id.headImage);
        ImageView imageView = helper.getView(R.id.btnImage);
        TextView textView = helper.getView(R.id.textName);
        final TextView textViewAdmin = helper.getView(R.id.textAdmin);
        if (item == null){
            return;
        }
        if (isAdmin){
            // Position comes from indexOf, which returns the first equal element; e.g. with
            // setSize(6), the entries at indexes 4 and 5 become buttons.
            if (getData().indexOf(item) == getSize()-1 || getData().indexOf(item) == getSize()-2){
                headImageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                textViewAdmin.setVisibility(View.GONE); //这两个条目不显示管理员
                // getImage is loaded as a drawable resource id here.
                com.velsanor.common.commonutils.ImageLoader.loadResource(mContext, imageView, item.getImage());
            } else { // 显示头像姓名管理员显示
                headImageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                if (item.getTeamMember() != null) {
                    headImageView.loadBuddyAvatar(item.getTeamMember().getAccount());
                    textView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(item.getTeamMember().getTid(),item.getTeamMember().getAccount()));
                }
                //如果不是成员不会崩溃，会是null右边
                if (item.getTeamMember() != null && (item.getTeamMember() == null || item.getTeamMember().getType() != TeamMemberType.Normal)) {
                    // Shown for any member type other than Normal; getLabelName then supplies the
                    // text.
                    textViewAdmin.setVisibility(View.VISIBLE);
                } else {
                    textViewAdmin.setVisibility(View.GONE);
                }
            }
        }else {// 显示头像姓名管理员显示
            headImageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            if (item.getTeamMember() != null) {
                headImageView.loadBuddyAvatar(item.getTeamMember().getAccount());
                textView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(item.getTeamMember().getTid(),item.getTeamMember().getAccount()));
            }
            //如果不是成员不会崩溃，会是null右边
            if (item.getTeamMember() != null && (item.getTeamMember() == null || item.getTeamMember().getType() != TeamMemberType.Normal)) {
                textViewAdmin.setVisibility(View.VISIBLE);
            } else {
                textViewAdmin.setVisibility(View.GONE);
            }
        }

        // Text is set only while the label is showing, so a hidden label keeps whatever text it
        // had.
        if (textViewAdmin != null && textViewAdmin.getVisibility() == View.VISIBLE){
            textViewAdmin.setText(getLabelName(item));
        }
    }

    /**
     * Returns the team nickname when present, otherwise the display name from the user cache;
     * teamMember must not be null.
     */
    public String getName(TeamMember teamMember){
        if(!BaseUtil.isEmpty(teamMember.getTeamNick())){
            return teamMember.getTeamNick();
        }else{
            return NimUserInfoCache.getInstance().getUserDisplayName(teamMember.getAccount());
        }
    }

    /**
     * Maps Owner to 群主 and Manager to 管理员; any other type, a null item or a missing member gives
     * an empty string.
     */
    private String getLabelName(TeamHeadBean item){
        TeamMemberType type = null;
        if (item != null && item.getTeamMember() != null){
            type = item.getTeamMember().getType();
        }
        String label = "";
        if (type != null){
            if (type == TeamMemberType.Owner){
                label = "群主";
            } else if (type == TeamMemberType.Manager){
                label = "管理员";
            }
        }
        return label;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
    public int getSize() {
        return size;
    }

    /**
     * Set this to the data count so that, in admin mode, the last two entries are the button
     * tiles.
     */
    public void setSize(int size) {
        this.size = size;
    }
}
