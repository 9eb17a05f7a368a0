// TODO
package com.zj.zjsdkplug.internal.callback;

public interface AdCallback {
}
