package com.netease.nim.uikit.contact.core.item;

/**
 * The header row of a group (item type -1).
 */
public class LabelItem extends AbsContactItem {
    /**
     * ContactDataAdapter makes rows of this type not clickable.
     */
    public static final int TYPE = -1;

    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }

    @Override
    public String getSortText() {
        return text;
    }
}
