// TODO
package com.zj.zjsdkplug.internal.api;

public class BidReportRequest {
}
