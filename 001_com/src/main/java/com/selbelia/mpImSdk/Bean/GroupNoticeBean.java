package com.selbelia.mpImSdk.Bean;

/**
 * A group's notice with the name and avatar of the member who wrote it; dt is when it was written.
 */
public class GroupNoticeBean {
    /**
     * All fields start null or 0. The setters check nothing.
     */
    private String alias;
    private String avatar;
    private String content;
    private long dt;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }
}
