// TODO
package com.zj.zjsdkplug;

public class ApiV2 {
}
