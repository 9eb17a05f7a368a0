// TODO
package com.zj.zjsdkplug.internal.consent;

public class ConsentParams {
}
