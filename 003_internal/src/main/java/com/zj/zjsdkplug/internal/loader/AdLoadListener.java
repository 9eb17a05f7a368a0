// TODO
package com.zj.zjsdkplug.internal.loader;

public interface AdLoadListener {
}
