package com.netease.nim.uikit.contact.core.query;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * The rows a contact list shows for a query (null query: all of them).
 */
public interface IContactDataProvider {
    /**
     * Returns a new list for each call.
     */
    List<AbsContactItem> provide(TextQuery query);
}
