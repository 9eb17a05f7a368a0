// TODO
package com.zj.zjsdkplug.internal.widget;

public class AdInfoView {
}
