package com.velsanor.talk.app;

import com.velsanor.talk.ui.nim.ServerConfig;

import java.util.Collections;
import java.util.List;

/**
 * The system accounts (the service assistant, whose broadcasts arrive as messages): they are left
 * out of the contact pickers and of the sessions one can forward or share to, and nothing is sent to
 * them.
 */
public class AccountWhitelist {

    /**
     * Immutable one-item list: adding or removing throws UnsupportedOperationException.
     */
    private static final List<String> ACCOUNTS = Collections.singletonList(ServerConfig.ASSISTANT_ACCOUNT);

    public static List<String> getAccounts() {
        return ACCOUNTS;
    }
}
