// TODO
package com.zj.zjsdkplug.internal.report;

public class AdReporter {
}
