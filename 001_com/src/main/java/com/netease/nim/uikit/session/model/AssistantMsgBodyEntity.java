package com.netease.nim.uikit.session.model;

import java.util.List;

/**
 * The body of an assistant notice: its title and style, the rows of a detail card (titleary with
 * contentary), a label, a picture with its text and time, and the link a tap opens.
 */
public class AssistantMsgBodyEntity {
    /**
     * There are only getters, and no constructor sets anything, so every field here may be null.
     */
    private String title;
    private String sxy_title;
    private String style;
    private String labeltitle;
    /**
     * titleary and contentary are two separate lists, read side by side as the card's rows.
     */
    private List<String> titleary;
    private List<String> contentary;
    private String img_url;
    private String content;
    private String time;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getSxy_title() {
        return sxy_title;
    }

    public String getStyle() {
        return style;
    }

    public String getLabeltitle() {
        return labeltitle;
    }

    public List<String> getTitleary() {
        return titleary;
    }

    public List<String> getContentary() {
        return contentary;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }
}
