/*
 * Pairs a section title with its result rows; the activity builds one per non-empty category, and
 * the adapter draws the title as a header followed by a row per child.
 */
package com.velsanor.talk.ui.search;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultGroupedEntity implements Serializable {
    private String header;
    /**
     * May be null; the adapter counts that as no children.
     */
    private ArrayList<SearchResultEntity> children;

    public SearchResultGroupedEntity(String header, ArrayList<SearchResultEntity> children) {
        this.header = header;
        this.children = children;
    }

    public ArrayList<SearchResultEntity> getChildren() {
        return children;
    }

    public String getHeader() {
        return header;
    }

    public void setChildren(
            ArrayList<SearchResultEntity> children) {
        this.children = children;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
