// TODO
package com.zj.zjsdkplug.internal.contentvideo;

public class ContentVideoAdapterA {
}
