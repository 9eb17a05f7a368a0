// TODO
package com.zj.zjsdkplug.internal.impl;

public class AdLoaderImpl {
}
