package com.netease.nim.uikit.contact;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * Extra rows a contact list shows above the contacts.
 */
public interface ContactsCustomization {
    List<AbsContactItem> onGetFuncItems();
}
