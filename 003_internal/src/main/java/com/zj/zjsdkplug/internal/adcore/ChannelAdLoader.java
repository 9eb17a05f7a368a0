// TODO
package com.zj.zjsdkplug.internal.adcore;

public class ChannelAdLoader {
}
