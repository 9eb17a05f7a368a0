/*
 * Keeps one int table indexed by Status ordinal: SUCCESS gives 1, SEND gives 2 and PROCESS gives
 * 3.
 */
package com.velsanor.talk.ui.transfer.activity;

import com.fenretix.sdk.wepay.interfaces.Status;

// Lookup table mapping Status ordinals to switch case indices.
public final class TransferStatusSwitchMapCopy {
    /**
     * Any other Status constant reads 0 here, because a new int array starts zeroed.
     */
    public static final int[] $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status = new int[Status.values().length];

    static {
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[Status.SEND.ordinal()] = 2;
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[Status.PROCESS.ordinal()] = 3;
    }
}
