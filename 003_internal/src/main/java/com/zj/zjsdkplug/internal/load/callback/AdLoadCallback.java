// TODO
package com.zj.zjsdkplug.internal.load.callback;

public interface AdLoadCallback {
}
