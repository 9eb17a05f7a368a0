package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The groups of a contact list, their order and titles, and which group a row belongs to (by
 * default the first letter of its sort text, "?" for anything else).
 */
public class ContactGroupStrategy {
    /**
     * Rows whose sort text is null or empty, or starts with a character that has no group, fall
     * into this group.
     */
    public static final String GROUP_NULL = "?";

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    protected void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /** A group for each letter A to Z, in order from the given one. */
    protected void addABC(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            // Example: addABC(10) gives A the order 10 and Z the order 35.
            add(String.valueOf(c), order + (c - 'A'), String.valueOf(c));
        }
    }

    public String belongs(AbsContactItem item) {
        String text = item.getSortText();
        if (text == null || text.isEmpty()) {
            return GROUP_NULL;
        }
        // Upper-cased with Locale.US, so "b" finds group "B" whatever the device language is.
        String first = text.substring(0, 1).toUpperCase(Locale.US);
        return orders.containsKey(first) ? first : GROUP_NULL;
    }

    public boolean hasGroup(String group) {
        return orders.containsKey(group);
    }

    public int order(String group) {
        Integer order = orders.get(group);
        // A group that was never added sorts after all known groups.
        return order == null ? Integer.MAX_VALUE : order;
    }

    public String title(String group) {
        return titles.get(group);
    }
}
