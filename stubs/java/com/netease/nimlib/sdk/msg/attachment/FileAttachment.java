// Stand-in for the NetEase NIM SDK (no registry serves it): the attachment of a file message (local path, url, size, name).
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {

    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    /** Reads the body that {@link #toJson(boolean)} writes. */
    public FileAttachment(String attach) {
        try {
            JSONObject json = new JSONObject(attach);
            path = json.optString("path", null);
            md5 = json.optString("md5", null);
            url = json.optString("url", null);
            displayName = json.optString("name", null);
            extension = json.optString("ext", null);
            size = json.optLong("size", 0L);
            load(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void load(JSONObject json) {
    }

    protected void save(JSONObject json) throws Exception {
    }

    public String getPath() {
        return path != null && new java.io.File(path).exists() ? path : null;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where a download of this attachment is kept. */
    public String getPathForSave() {
        String dir = com.netease.nimlib.impl.NimCloud.get().storageDir();
        String name = !TextUtils.isEmpty(md5) ? md5 : String.valueOf(url != null ? url.hashCode() : System.identityHashCode(this));
        return dir + "/" + name + (TextUtils.isEmpty(extension) ? "" : "." + extension);
    }

    public String getThumbPath() {
        return getPath();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                json.put("path", path);
            }
            json.put("md5", md5);
            json.put("url", url);
            json.put("name", displayName);
            json.put("ext", extension);
            json.put("size", size);
            save(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
