// TODO
package com.zj.zjsdkplug.internal.novel;

public class DefaultNovelPlat {
}
