// TODO
package com.zj.zjsdkplug.internal.config;

public class FlagsHolder {
}
