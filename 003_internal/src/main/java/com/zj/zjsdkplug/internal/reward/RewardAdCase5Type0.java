// TODO
package com.zj.zjsdkplug.internal.reward;

public class RewardAdCase5Type0 {
}
