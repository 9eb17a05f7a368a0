// TODO
package com.zj.zjsdkplug.internal.reward;

public class RewardAdCase6Platform4Type1 {
}
