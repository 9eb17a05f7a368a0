package com.zj.zjsdkplug.internal.task;

/**
 * A content task: its style (0 = no task), how many seconds of watching complete it (target),
 * and how many seconds one video counts at most (validDuration).
 */
public class TaskConfig {

    public static class TaskConfigBuilder {
        public int taskStyle;
        public int targetValue;
        public int validDuration;
    }

    public final int style;
    public final int targetValue;
    public final int validDuration;

    /**
     * Copies the builder's values at this moment; later changes to the builder do not reach this
     * config.
     */
    public TaskConfig(TaskConfigBuilder builder) {
        this.style = builder.taskStyle;
        this.targetValue = builder.targetValue;
        this.validDuration = builder.validDuration;
    }
}
