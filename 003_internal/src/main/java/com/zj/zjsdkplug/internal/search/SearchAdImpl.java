// TODO
package com.zj.zjsdkplug.internal.search;

public class SearchAdImpl {
}
