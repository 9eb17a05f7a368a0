// TODO
package com.zj.zjsdkplug.internal.newspage;

public class NewsPageActivity {
}
