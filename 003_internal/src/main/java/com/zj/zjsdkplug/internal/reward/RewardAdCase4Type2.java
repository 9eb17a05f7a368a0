// TODO
package com.zj.zjsdkplug.internal.reward;

public class RewardAdCase4Type2 {
}
