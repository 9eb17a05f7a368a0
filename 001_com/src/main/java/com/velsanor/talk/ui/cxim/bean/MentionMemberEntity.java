/*
 * Carries a list of account strings and a mentionAll flag, with no checks. account stays null
 * until setAccount is called, and mentionAll starts false.
 */
package com.velsanor.talk.ui.cxim.bean;

import java.io.Serializable;
import java.util.List;

public class MentionMemberEntity  implements Serializable {
    private List<String> account;
    private boolean mentionAll;

    public List<String> getAccount() {
        return account;
    }

    public boolean isMentionAll() {
        return mentionAll;
    }

    public void setAccount(List<String> account) {
        this.account = account;
    }

    public void setMentionAll(boolean mentionAll) {
        this.mentionAll = mentionAll;
    }
}
