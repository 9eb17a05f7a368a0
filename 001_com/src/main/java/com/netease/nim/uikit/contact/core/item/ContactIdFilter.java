package com.netease.nim.uikit.contact.core.item;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Filters contacts by account: with exclude the given accounts are filtered out, without it every
 * other account is.
 */
public class ContactIdFilter implements Serializable {
    private final Set<String> ids;
    private final boolean exclude;

    public ContactIdFilter(Collection<String> ids) {
        this(ids, true);
    }

    public ContactIdFilter(Collection<String> ids, boolean exclude) {
        // Copied, so later changes to ids do not affect the filter. Null means no ids.
        this.ids = ids == null ? new HashSet<String>() : new HashSet<>(ids);
        this.exclude = exclude;
    }

    /** True when the account is filtered out. */
    public boolean filter(String account) {
        // With exclude true, listed accounts are filtered. With exclude false, unlisted accounts
        // are, which with null ids means every account.
        return exclude == ids.contains(account);
    }
}
