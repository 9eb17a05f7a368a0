/*
 * Carries a file-essence tip as three strings and two int values, stored under five fixed keys.
 * Setters fill the fields, packData copies all five into a new fastjson object, and parseData
 * restores them from the same keys. The two int fields stay 0 until they are set or parsed.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

public class FileEssenceTipAttachment extends CustomAttachment {

    /**
     * The content, from and sessionId strings use these key names as written, so any reader of the
     * packed object must match them exactly.
     */
    private static final String KEY_FILE_ESSENCE_CONTENT = "content";
    private static final String KEY_FILE_ESSENCE_FROM = "from";
    private static final String KEY_FILE_ESSENCE_SESSION_ID = "sessionId";
    private static final String KEY_FILE_ESSENCE_DIGEST = "digest";
    private static final String KEY_FILE_ESSENCE_ESSENCEOP = "essenceop";
    private String content;
    private String from;
    private String sessionId;
    private int digest;
    private int essenceop;


    public FileEssenceTipAttachment() {
        super(CustomAttachmentType.FileEssence);
    }

    public FileEssenceTipAttachment(JSONObject data) {
        super(CustomAttachmentType.FileEssence);
    }

    public String getContent() {
        return content;
    }

    public int getDigest() {
        return digest;
    }

    public int getEssenceop() {
        return essenceop;
    }

    public String getFrom() {
        return from;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected JSONObject packData() {
        JSONObject attach = new JSONObject();
        attach.put(KEY_FILE_ESSENCE_CONTENT, this.content);
        attach.put(KEY_FILE_ESSENCE_FROM, this.from);
        attach.put(KEY_FILE_ESSENCE_SESSION_ID, this.sessionId);
        // The ints are boxed into the object, so they are stored as JSON numbers rather than text.
        attach.put(KEY_FILE_ESSENCE_DIGEST, this.digest);
        attach.put(KEY_FILE_ESSENCE_ESSENCEOP, this.essenceop);

        return attach;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.content = data.getString(KEY_FILE_ESSENCE_CONTENT);
        this.from = data.getString(KEY_FILE_ESSENCE_FROM);
        this.sessionId = data.getString(KEY_FILE_ESSENCE_SESSION_ID);
        // getInteger returns an Integer that is unboxed into the int field, so both the digest and
        // essenceop keys must be present. A missing or null value throws NullPointerException
        // here, after content, from and sessionId have already been set.
        this.digest = data.getInteger(KEY_FILE_ESSENCE_DIGEST);
        this.essenceop = data.getInteger(KEY_FILE_ESSENCE_ESSENCEOP);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public void setEssenceop(int essenceop) {
        this.essenceop = essenceop;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
