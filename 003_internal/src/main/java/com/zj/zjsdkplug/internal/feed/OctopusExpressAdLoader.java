// TODO
package com.zj.zjsdkplug.internal.feed;

public class OctopusExpressAdLoader {
}
