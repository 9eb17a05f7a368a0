// TODO
package com.zj.zjsdkplug.internal.annotation;

public class AdResultCode {
}
