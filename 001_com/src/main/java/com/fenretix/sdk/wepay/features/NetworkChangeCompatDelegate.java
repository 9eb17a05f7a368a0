/*
 * Sets the Blocker the implementation runs on network availability or connectivity broadcasts.
 */
package com.fenretix.sdk.wepay.features;

import com.fenretix.utils.function.Blocker;

public interface NetworkChangeCompatDelegate {
    void setNetworkChange(Blocker onActivate);
}
