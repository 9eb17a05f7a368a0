/*
 * Renders selectable team members grouped under letter headers, with an optional checkbox on every
 * row. getSectionForPosition and getPositionForSection let convert show a letter tag only on the
 * first row of each letter. The checkbox listener writes the new selection back into the bean and
 * the adapter data, and also into fullData when that list holds the bean.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.cxim.bean.TeamMemberBeanNew;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class SelectMemberNewAdapter extends BaseQuickAdapter<TeamMemberBeanNew, BaseViewHolder> {
    private List<TeamMemberBeanNew> fullData;
    private boolean checkBoxEnable = true;
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);

    public SelectMemberNewAdapter() {
        super(R.layout.item_select_member_new);
    }


    /**
     * A linear scan that returns the first data index whose letters start, after upper-casing,
     * with the character code section, or -1 when none does. Rows sharing a letter sit together
     * under one tag only when the data is ordered by letters.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = getData().get(i).getContactEntity().getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // Returns the first character of letters as its int code, without upper-casing.
        return getData().get(position).getContactEntity().getLetters().charAt(0);
    }


    public boolean isCheckBoxEnable() {
        return checkBoxEnable;
    }

    public void setCheckBoxEnable(boolean checkBoxEnable) {
        this.checkBoxEnable = checkBoxEnable;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMemberBeanNew item) {
        if (item == null) {
            return;
        }
        if (helper == null) {
            return;
        }
        if (item.getContactEntity() != null) {
            HeadImageView headImageView = helper.getView(R.id.img_avatar);
            Glide.with(AppApplication.getInstance())
                    .asBitmap()
                    .load(item.getContactEntity().getAvatar())
                    .apply(
                            new RequestOptions()
                                    .centerCrop()
                                    .placeholder(R.drawable.nim_avatar_default)
                                    .error(R.drawable.nim_avatar_default)  // 错误占位图
                                    .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                    ).into(headImageView);
        }
        TextView teamName = helper.getView(R.id.tag);
        helper.setText(R.id.txt_nickName, item.getContactEntity().getDisplay_name());
        helper.setChecked(R.id.mCheckBox, item.isSelected());
        helper.setVisible(R.id.mCheckBox, checkBoxEnable);
        // Adapter positions include header views, so the header count is subtracted to get the
        // data index. For example, letters A, A, B at data indexes 0–2 give sections 'A', 'A',
        // 'B'. The first A is at 0, so row 0 shows tag A, row 1 hides it, and row 2 shows B.
        int section = getSectionForPosition(helper.getBindingAdapterPosition() - getHeaderLayoutCount());
        if (helper.getBindingAdapterPosition() - getHeaderLayoutCount() == getPositionForSection(section)) {
            teamName.setVisibility(View.VISIBLE);
            teamName.setText(mData.get(helper.getBindingAdapterPosition() - getHeaderLayoutCount()).getContactEntity().getLetters());
        } else {
            teamName.setVisibility(View.GONE);
        }
        // This listener is set after setChecked, so binding this row does not run it. A listener
        // left from an earlier binding may still fire during setChecked, and the checks below
        // filter that out.
        helper.setOnCheckedChangeListener(R.id.mCheckBox, (buttonView, isChecked) -> {
            if (!checkBoxEnable) {
                return;
            }
            // The index is recomputed at click time instead of captured at bind. The event is
            // ignored if the index is out of range or if the row now holds a different item than
            // the one this listener was bound with.
            int dataIndex = helper.getAdapterPosition() - getHeaderLayoutCount();
            if (getData() == null || dataIndex >= getData().size()) {
                return;
            }
            if (!(getData().get(dataIndex).equals(item))) {
                return;
            }
            item.setSelected(isChecked);
            getData().set(dataIndex, item);
            // fullData is updated only when it is non-null, non-empty and contains an equal item.
            int normalIndex = -1;
            if (fullData != null && !fullData.isEmpty()) {
                normalIndex = fullData.indexOf(item);
            }
            if (-1 != normalIndex) {
                fullData.set(normalIndex, item);
            }
        });
    }
}
