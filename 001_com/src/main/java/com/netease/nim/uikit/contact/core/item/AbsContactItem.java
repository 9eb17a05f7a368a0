package com.netease.nim.uikit.contact.core.item;

/**
 * A row of a contact list; its item type picks the holder that shows it.
 */
public abstract class AbsContactItem {

    /**
     * ContactDataAdapter shows a type with no registered holder as a hidden empty view.
     */
    public abstract int getItemType();

    /** The text the row sorts and groups by. */
    public abstract String getSortText();
}
