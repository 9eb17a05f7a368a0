// TODO
package com.zj.zjsdkplug.internal.strategy;

public class SlotAdLoader {
}
