/*
 * Wraps one ContactEntity with the list fields character and initial, plus a selected flag.
 * selected starts false and the strings start null.
 */
package com.velsanor.talk.ui.cxim.bean;

import com.velsanor.talk.ui.cxim.contact.entity.ContactEntity;

import java.io.Serializable;

public class TeamMemberBeanNew  implements Serializable {
    private String character;
    private ContactEntity mContactEntity;  // 群成员
    private String initial;
    private boolean selected;

    public String getCharacter() {
        return this.character;
    }

    /**
     * The accessor pair drops the m prefix of the field, so callers use getContactEntity and
     * setContactEntity.
     */
    public ContactEntity getContactEntity() {
        return this.mContactEntity;
    }

    public String getInitial() {
        return this.initial;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setContactEntity(ContactEntity contactEntity) {
        this.mContactEntity = contactEntity;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
