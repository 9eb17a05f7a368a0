// Stand-in for the NetEase NIM SDK (no registry serves it): the attachment of a video message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    private long duration;
    private int width;
    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(String attach) {
        super(attach);
    }

    @Override
    protected void load(JSONObject json) {
        duration = json.optLong("dur");
        width = json.optInt("w");
        height = json.optInt("h");
    }

    @Override
    protected void save(JSONObject json) throws Exception {
        json.put("dur", duration);
        json.put("w", width);
        json.put("h", height);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
