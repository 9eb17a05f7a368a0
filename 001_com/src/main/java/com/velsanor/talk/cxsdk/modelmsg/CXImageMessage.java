package com.velsanor.talk.cxsdk.modelmsg;

import java.io.Serializable;

/**
 * A picture an outside app shares through the app's SDK: the image file's bytes, written by the
 * SDK with Java serialization to the file it names in "_cx_image_path".
 */
public class CXImageMessage implements Serializable {
    /**
     * This must match the UID the SDK writes with. A different value makes deserialization fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public byte[] _cx_image_data;
}
