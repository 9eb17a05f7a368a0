// TODO
package com.zj.zjsdkplug.internal.request;

public interface RequestCallback {
}
