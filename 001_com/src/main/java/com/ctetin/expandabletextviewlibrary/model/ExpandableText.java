/*
 * Holds a piece of text together with a list of Link records, each marking a span of that text by
 * start and end offsets and tagging it with a LinkType. Both levels are plain mutable beans.
 * Nothing checks that offsets fall inside the text or that start is not after end. getLinks
 * returns the stored list itself, so changes made through it show up here.
 */
package com.ctetin.expandabletextviewlibrary.model;

import com.ctetin.expandabletextviewlibrary.app.LinkType;

import java.util.List;

public class ExpandableText {


    public String getText() {
        return text;
    }

    public List<Link> getLinks() {
        return links;
    }

    private String text;
    private List<Link> links;



    public void setText(String text) {
        this.text = text;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * One marked span. Which of text, or url and hint, is filled depends on the constructor used,
     * and setters can fill the rest later.
     */
    public static class Link {
        private int start;
        private int end;
        private String text;
        private LinkType type;
        private String url;
        private String hint;

        /**
         * Leaves text null, so getText returns null until setText is called.
         */
        public Link(int start, int end, String url, String hint, LinkType type) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.hint = hint;
            this.type = type;
        }

        /**
         * Leaves url and hint null until their setters are called.
         */
        public Link(int start, int end, String text, LinkType type) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getHint() {
            return hint;
        }

        public int getStart() {
            return start;
        }

        public String getText() {
            return text;
        }

        public LinkType getType() {
            return type;
        }

        public void setType(LinkType type) {
            this.type = type;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getEnd() {
            return end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }


}
