// Stand-in for the ZJ ad SDK host's CPA task handle (com.zj.zjsdk.api.i.IYw), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface IYw {
    void loadAd(String userId);

    void loadAdTasks(String userId, int taskId);

    void clickTask(int taskId, int taskType);
}
