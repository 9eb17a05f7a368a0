// Stand-in for the NetEase NIM SDK (no registry serves it): the observer handed to the observe* calls.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
