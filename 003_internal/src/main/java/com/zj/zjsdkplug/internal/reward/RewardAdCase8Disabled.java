// TODO
package com.zj.zjsdkplug.internal.reward;

public class RewardAdCase8Disabled {
}
