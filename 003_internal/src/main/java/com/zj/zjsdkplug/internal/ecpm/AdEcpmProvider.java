// TODO
package com.zj.zjsdkplug.internal.ecpm;

public class AdEcpmProvider {
}
