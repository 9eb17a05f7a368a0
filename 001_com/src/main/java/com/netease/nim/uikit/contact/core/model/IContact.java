package com.netease.nim.uikit.contact.core.model;

/**
 * Someone or something a contact list shows: its id, kind (1 friend, 2 team, ...), names.
 */
public interface IContact {
    String getContactId();

    /**
     * Holders compare this with ContactDataProvider's constants, where 1 is FRIEND.
     */
    int getContactType();

    String getDisplayName();

    String getLocalName();
}
