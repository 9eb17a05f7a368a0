/*
 * Grouped RecyclerView adapter for picking contacts from a list of ContactGroupEntity, where each
 * group gives a header text and a list of child contacts. Every group gets a header row and no
 * footer, and each child row shows an avatar, an alias and a checkbox. Selection is kept as a set
 * of friend uids, not positions, so a checked contact stays checked after setData replaces the
 * list. isSelected, selectItem and cancelItem index straight into the current list, so setData
 * must have been called first.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;
import com.velsanor.talk.ui.cxim.contact.entity.ContactGroupEntity;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.HashSet;
import java.util.List;

public class ContactSelectAdapter extends GroupedRecyclerViewAdapter
{

	/**
	 * Read once when the class loads, from the NimUIKit context, so that context must already be
	 * set before this class is first used.
	 */
	public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);
	private Context mContext;
	/**
	 * Holds friend_uid strings; adding a uid twice keeps one entry.
	 */
	private HashSet<String> selects = new HashSet<>();
	private List<ContactGroupEntity> mContactGroupEntities;

	//@param ctx           上下文
	public ContactSelectAdapter(Context ctx){
		super(ctx);
		this.mContext = ctx;
	}

	/**
	 * Stores the given list reference as the adapter's data and redraws every row.
	 */
	public void setData(List<ContactGroupEntity> items) {
		this.mContactGroupEntities = items;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		// A null list yields zero groups, so an adapter without data shows nothing.
		return mContactGroupEntities == null ? 0 :mContactGroupEntities.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A group whose children list is null counts as having zero rows.
		List<ContactEntity> contactEntities = mContactGroupEntities.get(groupPosition).getChildren();
		return contactEntities == null ? 0 : contactEntities.size();
	}

	@Override
	public boolean hasHeader(int viewType)
	{
		// Every group shows a header, whatever the view type.
		return true;
	}

	@Override
	public boolean hasFooter(int viewType)
	{
		return false;
	}

	@Override
	public int getHeaderLayout(int viewType)
	{
		return R.layout.nim_contacts_abc_item;
	}

	@Override
	public int getFooterLayout(int viewType)
	{
		// Footers are never shown, so no footer layout is supplied.
		return 0;
	}

	@Override
	public int getChildLayout(int viewType)
	{
		return R.layout.item_tribe_contacts_select_new;
	}

	@Override
	public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
		// The header layout reuses the id tv_nickname for the group's header text.
		TextView tvGroupName = (TextView) holder.get(R.id.tv_nickname);
		final ContactGroupEntity items = mContactGroupEntities.get(groupPosition);
		tvGroupName.setText(items.getHeader());
	}

	@Override
	public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

	}

	@Override
	public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
		final ContactEntity item = mContactGroupEntities.get(groupPosition).getChildren().get(childPosition);
		ImageView imgSelect = (ImageView) holder.get(R.id.imgSelect);
		HeadImageView headImageView = (HeadImageView) holder.get(R.id.img_head);
		TextView tv_nickname = (TextView) holder.get(R.id.tv_nickname);
		// Center-cropped and decoded at a fixed square size, with the default avatar both while
		// loading and on error.
		Glide.with(mContext).asBitmap().load(item.getAvatar())
				.apply(new RequestOptions().centerCrop().placeholder(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default).override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE))
				.into(headImageView);
		tv_nickname.setText(item.getAlias());
		// The checkbox state is looked up by the contact's uid in the selection set.
		if (isSelected(groupPosition, childPosition)) {
			imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
		} else {
			imgSelect.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
		}
	}

	public final boolean isSelected(int groupPosition, int childPosition) {
		ContactEntity one = mContactGroupEntities.get(groupPosition).getChildren().get(childPosition);
		// A null child entry counts as not selected.
		if (one != null) {
			return selects.contains(one.getFriend_uid());
		}
		return false;
	}

	/**
	 * Adding a uid that is already selected changes nothing, but every row is still redrawn.
	 */
	public final void selectItem(int groupPosition, int childPosition) {
		ContactEntity one = mContactGroupEntities.get(groupPosition).getChildren().get(childPosition);
		if (one != null) {
			selects.add(one.getFriend_uid());
		}
		notifyDataSetChanged();
	}

	/**
	 * Removing a uid that is not selected changes nothing; every row is still redrawn.
	 */
	public final void cancelItem(int groupPosition, int childPosition) {
		ContactEntity one = mContactGroupEntities.get(groupPosition).getChildren().get(childPosition);
		if (one != null) {
			selects.remove(one.getFriend_uid());
		}
		notifyDataSetChanged();
	}

	// 将已选中的成员加入选中集合，list为account列表
	public final void setAlreadySelectedAccounts(List<String> list) {
		// No refresh is triggered, so rows already on screen keep their old checkbox until the
		// next notify or setData.
		selects.addAll(list);
	}

	public List<ContactGroupEntity> getContactGroupEntities() {
		// Returns the same list reference held by the adapter, not a copy.
		return mContactGroupEntities;
	}
}
