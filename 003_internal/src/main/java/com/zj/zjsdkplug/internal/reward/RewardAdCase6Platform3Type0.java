// TODO
package com.zj.zjsdkplug.internal.reward;

public class RewardAdCase6Platform3Type0 {
}
