/*
 * Flat contact list with an optional checkbox per row and a letter tag above each run of contacts
 * that share a first letter. Selection is a set of friend uids, and the checkboxes appear only in
 * multi mode. Positions passed to isSelected, selectItem and cancelItem are indexes into the data
 * list. convert turns its holder's adapter position into such an index by subtracting the header
 * count.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.HashSet;
import java.util.List;

/**
 * 选择成员列表适配器
 */
public class ContactSelectMemberNewAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);
    /**
     * Friend uids of the checked contacts; a duplicate uid is stored once.
     */
    private HashSet<String> selects = new HashSet<>();
    /**
     * 是否多选
     */
    private boolean multi;


    public ContactSelectMemberNewAdapter() {
        super(R.layout.item_tribe_contacts_select_member);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactEntity item) {
        ImageView imgSelect = holder.getView(R.id.imgSelect);
        HeadImageView headImageView = holder.getView(R.id.img_head);
        TextView tv_nickname = holder.getView(R.id.tv_nickname);
        TextView tv_tag = holder.getView(R.id.tag);
        Glide.with(mContext).asBitmap().load(item.getAvatar())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default).override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
                .into(headImageView);
        tv_nickname.setText(item.getAlias());
        if (multi) {
            imgSelect.setVisibility(View.VISIBLE);
            // The binding position counts header views, so the header count is subtracted to get
            // the index into mData.
            if (isSelected(holder.getBindingAdapterPosition()-getHeaderLayoutCount())) {
                imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            imgSelect.setVisibility(View.GONE);
        }
        // The tag is shown only when this row is the first index whose upper-cased first letter
        // equals this row's first character. For example, with letters "B" at indexes 3 and 4,
        // index 3 shows "B" and index 4 hides its tag. A row whose letters start with a lower-case
        // letter never matches, so it shows no tag.
        int section = getSectionForPosition(holder.getBindingAdapterPosition()-getHeaderLayoutCount());
        if (holder.getBindingAdapterPosition()-getHeaderLayoutCount()==getPositionForSection(section)){
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(mData.get(holder.getBindingAdapterPosition()-getHeaderLayoutCount()).getLetters());
        }else {
            tv_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Does not refresh, so the new mode shows on the next bind.
     */
    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public int getPositionForSection(int sectionIndex) {
        // Scans from index 0 and returns the first match, or -1 when none matches. Every letters
        // string must be non-empty, or charAt(0) throws.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // Returns the first character's code, e.g. "C" gives 67, taken as is without upper-casing.
        return mData.get(position).getLetters().charAt(0);
    }

    public final boolean isSelected(int position) {
        ContactEntity one = mData.get(position);
        // A null entry counts as not selected.
        if (one != null) {
            return selects.contains(one.getFriend_uid());
        }
        return false;
    }
    /**
     * Adds the contact's uid and redraws every row; an already selected uid is left as is.
     */
    public final void selectItem(int position) {
        ContactEntity one = mData.get(position);
        if (one != null) {
            selects.add(one.getFriend_uid());
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the uid if present and redraws every row.
     */
    public final void cancelItem(int position) {
        ContactEntity one = mData.get(position);
        if (one != null) {
            selects.remove(one.getFriend_uid());
        }
        notifyDataSetChanged();
    }

    // 将已选中的成员加入选中集合，list为account列表
    public final void setAlreadySelectedAccounts(List<String> list) {
        // No refresh follows, so rows already bound keep their old checkbox until the next notify.
        selects.addAll(list);
    }

}
