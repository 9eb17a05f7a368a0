// TODO
package com.zj.zjsdkplug.internal.listener;

public interface AdLoadListener {
}
