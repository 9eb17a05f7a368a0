// TODO
package com.zj.zjsdkplug.internal.tracking;

public class AdTracker {
}
