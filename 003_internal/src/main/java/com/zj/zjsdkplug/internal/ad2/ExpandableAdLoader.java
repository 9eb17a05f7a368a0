/*
 * An ad loader that also accepts visibility and a bounding rectangle, and reports its own width
 * and height.
 */
package com.zj.zjsdkplug.internal.ad2;

public interface ExpandableAdLoader<T> extends AdLoader<T> {

    /**
     * 设置位置信息
     */
    void setBounds(boolean visible, int left, int top, int right, int bottom);

    int getWidth();
    int getHeight();
}
