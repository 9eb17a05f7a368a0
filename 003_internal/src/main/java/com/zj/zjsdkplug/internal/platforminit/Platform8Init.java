// TODO
package com.zj.zjsdkplug.internal.platforminit;

public class Platform8Init {
}
