// TODO
package com.zj.zjsdkplug.internal.reader;

public class NovelReader {

    public interface NovelReaderListener {

    void onStart();

    void onFinish();

    void onPause();

    void onResume();
}
}
