package com.velsanor.talk.bean;

import java.util.List;
import java.util.Map;

/**
 * A multipart form for NimHttpClient.uploadFiles: the text fields, and the files (local paths) sent
 * under one field name with one content type.
 */
public class MultipartFromRequestBody {

    /**
     * Every file in mFileUrls is sent under this one field name.
     */
    private String mFilesKeyName;
    /**
     * One content type applies to all the files.
     */
    private String mFilesType;
    /**
     * Local file paths, despite the name.
     */
    private List<String> mFileUrls;
    /**
     * Plain text fields of the form, sent next to the files.
     */
    private Map<String, String> mBodyMaps;

    public String getmFilesKeyName() {
        return mFilesKeyName;
    }

    public void setmFilesKeyName(String mFilesKeyName) {
        this.mFilesKeyName = mFilesKeyName;
    }

    public String getmFilesType() {
        return mFilesType;
    }

    public void setmFilesType(String mFilesType) {
        this.mFilesType = mFilesType;
    }

    public List<String> getmFileUrls() {
        return mFileUrls;
    }

    public void setmFileUrls(List<String> mFileUrls) {
        this.mFileUrls = mFileUrls;
    }

    public Map<String, String> getmBodyMaps() {
        return mBodyMaps;
    }

    public void setmBodyMaps(Map<String, String> mBodyMaps) {
        this.mBodyMaps = mBodyMaps;
    }
}
