// TODO
package com.zj.zjsdkplug.internal.feedfullvideo;

public class ChannelAdHandlerC {
}
