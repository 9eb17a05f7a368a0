// TODO
package com.zj.zjsdkplug.internal.action;

public class AdActions {
}
