package com.fenretix.volley.oio;

/**
 * One file part of a multipart body: its file name, content and MIME type.
 */
public class DataPart {

    private final String fileName;
    private final byte[] content;
    private final String type;

    public DataPart(String fileName, byte[] content, String type) {
        this.fileName = fileName;
        // The array is stored as passed, not copied, so later changes to it show in getContent.
        this.content = content;
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
