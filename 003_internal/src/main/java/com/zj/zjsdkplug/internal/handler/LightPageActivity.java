// TODO
package com.zj.zjsdkplug.internal.handler;

public class LightPageActivity {
}
