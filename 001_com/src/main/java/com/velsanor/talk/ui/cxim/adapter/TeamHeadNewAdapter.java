package com.velsanor.talk.ui.cxim.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.cxim.bean.TeamHeadBeanNew;
import com.selbelia.mpImSdk.DataBase.Entities.GroupMemberDb;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * Grid of group member avatars. In admin mode the last two cells are action buttons that show an
 * image instead of a member.
 */
public class TeamHeadNewAdapter extends BaseQuickAdapter<TeamHeadBeanNew, BaseViewHolder> {

    private boolean isAdmin; // 是否为管理员

    /**
     * Set by the caller. It must equal the data count for the last two cells to be detected as
     * buttons.
     */
    private int size = 0;

    public final static int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);

    public TeamHeadNewAdapter() {
        super(R.layout.adapter_group_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamHeadBeanNew item) {

        HeadImageView headImageView = helper.getView(R.id.headImage);
        ImageView image = helper.getView(R.id.btnImage);
        TextView textView = helper.getView(R.id.textName);
        TextView textAdmin = helper.getView(R.id.textAdmin);

        String dd = "convert: " + getData().size();
        if (item == null) return;

        // Position comes from indexOf(), which uses equals(). An item equal to an earlier one
        // therefore takes that earlier position. Example: with size 5, the items at index 3 and 4
        // are buttons.
        if (isAdmin) {
            // the last two items are the action buttons
            if (getData().indexOf(item) == getSize() - 1 || getData().indexOf(item) == getSize() - 2) {
                headImageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                image.setVisibility(View.VISIBLE);
                textAdmin.setVisibility(View.GONE);
                ImageLoader2.loadUrlRounded10FadeIn(mContext, image, item.getImage());
            } else {
                headImageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                image.setVisibility(View.INVISIBLE);

                // Items without member data keep the default avatar and no name.
                if(item.getGroupMemberDb() != null) {
                    Glide.with(AppApplication.getInstance())
                            .asBitmap()
                            .load(item.getGroupMemberDb().getAvatar())
                            .apply(new RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.drawable.nim_avatar_default)
                                    .error(R.drawable.nim_avatar_default)
                                    .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                            .into(headImageView);

                    textView.setText(item.getGroupMemberDb().getAlias());
                }

                // This amounts to "member present and type not 0". Only owners and admins get the
                // label.
                if(item.getGroupMemberDb() != null && (item.getGroupMemberDb() == null || 0 != item.getGroupMemberDb().getType())){
                    textAdmin.setVisibility(View.VISIBLE);
                } else {
                    textAdmin.setVisibility(View.GONE);
                }
            }
        } else {
            headImageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);

            if(item.getGroupMemberDb() != null) {
                Glide.with(AppApplication.getInstance())
                        .asBitmap()
                        .load(item.getGroupMemberDb().getAvatar())
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.nim_avatar_default)
                                .error(R.drawable.nim_avatar_default)
                                .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                        .into(headImageView);

                textView.setText(item.getGroupMemberDb().getAlias());
            }
            if(item.getGroupMemberDb() != null && (item.getGroupMemberDb() == null || 0 != item.getGroupMemberDb().getType())){
                textAdmin.setVisibility(View.VISIBLE);
            } else {
                textAdmin.setVisibility(View.GONE);
            }
        }

        // The label text is filled in only when the label is shown, so ordinary members never have
        // their type mapped.
        if(textAdmin != null && textAdmin.getVisibility() == View.VISIBLE) {
            textAdmin.setText(getLabelName(item));
        }
    }


    /**
     * Type 2 means owner and type 1 means admin. Any other type gives an empty label.
     */
    private String getLabelName(TeamHeadBeanNew item){
        String labelName = "";
        if(item != null){
            GroupMemberDb member = item.getGroupMemberDb();
            if(member.getType() == 2){
                labelName = "群主";
            }else if(member.getType() == 1){
                labelName = "管理员";
            }
        }

        return labelName;
    }

    public int getSize() {
        return size;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Call this whenever the data changes, so the button positions stay in step with the list.
     */
    public void setSize(int size) {
        this.size = size;
    }
}
