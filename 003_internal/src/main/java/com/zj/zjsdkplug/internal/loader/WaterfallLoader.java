// TODO
package com.zj.zjsdkplug.internal.loader;

public class WaterfallLoader {
}
