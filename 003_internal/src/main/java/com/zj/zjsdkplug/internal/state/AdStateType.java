// TODO
package com.zj.zjsdkplug.internal.state;

public class AdStateType {
}
