/*
 * Holds the contacts already picked in a contact selector and draws each one as an avatar. The add
 * and remove methods edit the adapter's data list in place, and getSelectedContacts returns that
 * same list. Null entries draw no avatar.
 */
package com.netease.nim.uikit.contact_selector.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.IContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人选择器已选使用的adapter
 */
public class AaContactSelectAdapter extends BaseQuickAdapter<IContact, BaseViewHolder> {

    public AaContactSelectAdapter() {
        super(R.layout.nim_contact_select_area_item,new ArrayList<IContact>());
    }


    /**
     * A null at the end is dropped before appending, so [A, null] plus C becomes [A, C]. The size
     * check keeps an empty list from reading index -1.
     */
    public void addContact(IContact contact) {
        int posi = getData().size()-1;
        if (getData().size()>0) {
            IContact iContact = getData().get(posi);
            if (iContact == null) {
                getData().remove(posi);
            }
        }
        getData().add(contact);
    }

    public IContact cremove(int position) {
        return getData().remove(position);
    }

    public List<IContact> getSelectedContacts() {
        return getData();
    }

    /**
     * Matches by contact id, not by object, and removes every entry with that id. Null entries are
     * skipped.
     */
    public void removeContact(IContact contact){
        if (contact == null) return;
        Iterator<IContact> iterator = getData().iterator();
        while (iterator.hasNext()) {
            IContact iContact = iterator.next();
            if (iContact != null && iContact.getContactId().equals(contact.getContactId())) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IContact item) {
        HeadImageView headImage = helper.getView(R.id.contact_select_area_image);
        if (item != null){
            // A failed avatar load is printed and swallowed.
            try{
                headImage.loadBuddyAvatar(item.getContactId());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
