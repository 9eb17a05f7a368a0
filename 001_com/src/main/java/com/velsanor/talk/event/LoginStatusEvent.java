package com.velsanor.talk.event;

/**
 * EventBus event: outcome of a login made in a login fragment. status "SUCESS" means logged in,
 * "APPEAL" means the account is banned (message says why, account is the one to appeal for).
 */
public class LoginStatusEvent {
    /**
     * The fields are fixed at construction and there are no setters. Status values are matched as
     * written, "SUCESS" included.
     */
    private String status;
    private String message;
    private String account;

    public LoginStatusEvent(String status, String message, String account) {
        this.status = status;
        this.message = message;
        this.account = account;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAccount() {
        return account;
    }
}
