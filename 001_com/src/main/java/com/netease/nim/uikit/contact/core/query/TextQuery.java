package com.netease.nim.uikit.contact.core.query;

/**
 * What a contact list is searched for; t9 when it is made of keypad digits only.
 */
public class TextQuery {
    public final String text;
    public final boolean t9;

    public TextQuery(String text) {
        // Null is kept as empty text, and empty text is never t9 because t9 needs at least one
        // digit.
        this.text = text == null ? "" : text;
        this.t9 = this.text.length() > 0 && this.text.matches("[0-9]+");
    }
}
