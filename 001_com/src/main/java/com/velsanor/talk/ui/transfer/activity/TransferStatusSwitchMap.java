/*
 * Holds two int tables indexed by the ordinal of a Status constant, so a switch can branch on
 * small fixed numbers instead of on enum values. The static block fills the first table, then
 * creates the second and fills it with the same entries.
 */
package com.velsanor.talk.ui.transfer.activity;

import com.fenretix.sdk.wepay.interfaces.Status;

// Lookup tables mapping Status ordinals to switch case indices.
public final class TransferStatusSwitchMap {
    /**
     * Sized from Status.values(), so every constant has a slot. Constants not set below keep
     * Java's default 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status$;

    static {
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[Status.SEND.ordinal()] = 2;
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status[Status.PROCESS.ordinal()] = 3;
        // The second table is created only after the first is filled. It gets identical entries,
        // so SEND reads 2 in either table.
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status$ = new int[Status.values().length];
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status$[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status$[Status.SEND.ordinal()] = 2;
        $SwitchMap$com$fenretix$sdk$wepay$interfaces$Status$[Status.PROCESS.ordinal()] = 3;
    }
}
