// Stand-in for Tiny (com.zxy.tiny, not on Maven Central): the result of a compression to a file.
package com.zxy.tiny.common;

public class FileResult {
    public boolean success;
    public String outfile;
    public Throwable throwable;
}
