// Stand-in for the ZJ ad SDK host's task wall handle (com.zj.zjsdk.api.i.ITask), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface ITask {
    Object getCPAFragment();

    Object getCPLFragment();

    Object getHistoryFragment();
}
