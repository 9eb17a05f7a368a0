/*
 * Adds a status-change callback, carrying the item config and an int state, to the lifecycle
 * callbacks.
 */
package com.zj.zjsdkplug.internal.ad2;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

public interface AdIndexListener extends AdLifecycleListener {

    void onStatusChanged(ItemConfig config, int state);
}
