/*
 * Holds one ad request: the constructor sets position id, type code and label and stamps creation
 * time in milliseconds; title and url start empty.
 */
package com.zj.zjsdkplug.internal.record;

public class AdRecord {

    public int state;
    public String title = "";
    public String url = "";
    public String source;
    public int type;
    public int index;
    public float progress;
    public boolean loaded;
    public long createdTime;
    public String label;

    public AdRecord(String source, int type, String label) {
        this.source = source;
        this.type = type;
        this.label = label;
        createdTime = System.currentTimeMillis();
    }
}
