// TODO
package com.zj.zjsdkplug.internal.task;

public class TaskView {

    public interface TaskListener {

    void onFinish();
}
}
