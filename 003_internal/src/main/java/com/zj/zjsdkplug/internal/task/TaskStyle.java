package com.zj.zjsdkplug.internal.task;

import java.util.HashMap;
import java.util.Map;

/**
 * How the task widget looks: its size in dp, template, colours and pictures by screen scale.
 */
public class TaskStyle {

    public static class TaskStyleBuilder {
        public int width;
        public int height;
        public int template;
        public int textColor;
        public int foregroundColor;
        public int backgroundColor;
        public Map<Float, String> imageUrlMap = new HashMap<>();
    }

    public final int width;
    public final int height;
    public final int template;
    public final int textColor;
    public final int foregroundColor;
    public final int backgroundColor;
    /**
     * The builder's own map, not a copy, so later changes to it show here too.
     */
    public final Map<Float, String> imageUrlMap;

    public TaskStyle(TaskStyleBuilder builder) {
        width = builder.width;
        height = builder.height;
        template = builder.template;
        textColor = builder.textColor;
        foregroundColor = builder.foregroundColor;
        backgroundColor = builder.backgroundColor;
        imageUrlMap = builder.imageUrlMap;
    }
}
