/*
 * Mutable per-group record of expansion, stickiness and item count. The constructor sets all
 * three, and each setter changes one field in place. No value is checked, so a negative itemCount
 * is stored exactly as given.
 */
package com.donkingliang.groupedadapter.state;

/**
 * 保存分组的状态
 *
 */
public class GroupState {
    /**
     * 分组是否展开
     */
    private boolean expanded;
    /**
     * 分组是否粘性显示
     */
    private boolean sticky;
    /**
     * 分组中item的数量
     */
    private int itemCount;

    public GroupState(boolean expanded, boolean sticky, int itemCount) {
        this.expanded = expanded;
        this.sticky = sticky;
        this.itemCount = itemCount;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getItemCount() {
        return itemCount;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
