// TODO
package com.zj.zjsdkplug.internal.request;

public class AdRequester {
}
