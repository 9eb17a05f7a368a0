// TODO
package com.zj.zjsdkplug.internal.adload;

public interface AdLoader {
}
