// TODO
package com.zj.zjsdkplug.internal.session;

public class AdSession {
}
