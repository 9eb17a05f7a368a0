package com.velsanor.talk.ui.cxim.contact.entity;

import java.util.List;

/**
 * A titled group of contact rows, as the expandable contact pickers show them.
 */
public class ContactGroupEntity {
    private String header;
    private List<ContactEntity> children;

    public ContactGroupEntity(String header, List<ContactEntity> children) {
        this.header = header;
        // Kept as passed, not copied, so changes to the list show here.
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    public List<ContactEntity> getChildren() {
        return children;
    }
}
