// Stand-in for Tiny (com.zxy.tiny, not on Maven Central): told where the compressed file went.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
