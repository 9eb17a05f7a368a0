package com.velsanor.talk.ui.redpacket;

/**
 * Result of grabbing a red packet on its open page: 0 when this grab took the last share, 1 when
 * shares are left.
 */
public interface GrabRpCallBack {
    /**
     * Values other than 0 and 1 have no meaning defined here.
     */
    void grabRpResult(int result);
}
