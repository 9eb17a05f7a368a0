// TODO
package com.zj.zjsdkplug.internal.net;

public class RequestGateway {
}
