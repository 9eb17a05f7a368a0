// TODO
package com.zj.zjsdkplug.internal.news;

public class NewsPlat {
}
