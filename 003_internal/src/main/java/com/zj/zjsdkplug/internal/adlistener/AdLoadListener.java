// TODO
package com.zj.zjsdkplug.internal.adlistener;

public interface AdLoadListener {
}
