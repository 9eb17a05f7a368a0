// TODO
package com.zj.zjsdkplug.internal.waterfall;

public interface AdLoader {
}
