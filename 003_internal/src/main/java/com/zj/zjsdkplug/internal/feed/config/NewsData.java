// TODO
package com.zj.zjsdkplug.internal.feed.config;

public class NewsData {
}
