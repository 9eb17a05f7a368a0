package com.velsanor.talk.ui.member.bean;

/**
 * Answer of the self-registration: resultData is the msgid to log in with.
 */
public class CreateAccount {

    /**
     * This is null when the answer has no resultData.
     */
    private String resultData;

    public String getResultData() {
        return resultData;
    }
}
