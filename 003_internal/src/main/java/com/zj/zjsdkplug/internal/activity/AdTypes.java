// TODO
package com.zj.zjsdkplug.internal.activity;

public class AdTypes {
}
