package com.velsanor.talk.bean;

/**
 * A row of the personal tab's menu: a tag that names what a click opens and its title; a divider
 * row has neither.
 */
public class PersonalTemplate {

    private final int tag;
    private final String title;

    public PersonalTemplate(int tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    /** A row that only separates groups of rows. */
    public static PersonalTemplate divider() {
        // Tag 0 and no title. isDivider() looks only at the title.
        return new PersonalTemplate(0, null);
    }

    public boolean isDivider() {
        // Any row with a null title counts as a divider, whatever its tag.
        return title == null;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
