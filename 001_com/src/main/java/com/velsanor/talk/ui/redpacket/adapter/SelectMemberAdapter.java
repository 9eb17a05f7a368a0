/*
 * Shows team members with an avatar, display name and a checkbox, and keeps each ticked state in
 * two places. It writes the state into the displayed list from getData() and, when found, into a
 * separate full list given through setFullData. The shown list can therefore be a subset while the
 * full list keeps every choice. checkBoxEnable hides the checkboxes and also makes their listener
 * ignore changes.
 */
package com.velsanor.talk.ui.redpacket.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.redpacket.bean.TeamMemberBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberAdapter extends BaseQuickAdapter<TeamMemberBean, BaseViewHolder> {

    /**
     * The complete member list. It is kept apart from getData() so choices survive when only part
     * of the members is displayed.
     */
    private List<TeamMemberBean> fullData;

    public SelectMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 获取全量数据
     */
    public List<TeamMemberBean> getFullData() {
        // A null or empty list gives a new empty ArrayList each call, so adding to that result
        // does not change this adapter.
        if (this.fullData == null || this.fullData.isEmpty()) {
            return new ArrayList<>();
        }
        return fullData;
    }

    /**
     * 全量数据
     */
    public void setFullData(List<TeamMemberBean> fullData) {

        // A null or empty argument becomes an empty list. Otherwise the caller's list itself is
        // kept, so later writes in the checkbox listener also change the caller's list.
        this.fullData = fullData == null || fullData.isEmpty() ? new ArrayList<>() : fullData;
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamMemberBean bean) {
        if(bean==null){
            return;
        }
        if(holder==null){
            return;
        }
        if(bean.getTeamMember()!=null){
            HeadImageView headImageView = holder.getView(R.id.img_avatar);
            headImageView.loadBuddyAvatar(bean.getTeamMember().getAccount());
        }

        holder.setText(R.id.txt_nickName, bean.getDisplayName());
        holder.setChecked(R.id.mCheckBox, bean.isSelected());
        // A hidden checkbox still gets its state and listener, but the listener returns at once
        // while checkBoxEnable is false.
        holder.setVisible(R.id.mCheckBox, checkBoxEnable);
        // The listener is replaced only after setChecked above. Changing the state can therefore
        // fire the listener left from this holder's previous row; the equals check below makes
        // that stale listener return.
        holder.setOnCheckedChangeListener(R.id.mCheckBox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!checkBoxEnable) {
                    return;
                }
                if(getData()==null){
                    return;
                }
                // Skips a position past the end of the displayed list, for example after the list
                // has shrunk.
                if(holder.getAdapterPosition() >= getData().size()){
                    return;
                }

                // save new data
                TeamMemberBean teamMemberBean = getData().get(holder.getAdapterPosition());
                // Only stores the change when the item now at this position equals the item this
                // listener was created for.
                if (!teamMemberBean.equals(bean)) {
                    return;
                }
                bean.setSelected(isChecked);
                getData().set(holder.getAdapterPosition(), bean);

                // save into full data
                int index = -1;
                if (null != fullData && !fullData.isEmpty()) {
                    // 在原全量数据中查找选择项
                    index = fullData.indexOf(bean);
                }

                if (-1 != index) {
                    fullData.set(index, bean);
                }
            }
        });

    }

    /**
     * Defaults to true. Rows read it when they are bound, and the listener reads it at click time.
     */
    private boolean checkBoxEnable = true;

    public boolean isCheckBoxEnable() {
        return checkBoxEnable;
    }

    /**
     * 选择框是否可用
     */
    public void setCheckBoxEnable(boolean checkBoxEnable) {
        this.checkBoxEnable = checkBoxEnable;
    }


}
