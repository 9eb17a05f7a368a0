package com.velsanor.talk.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * An entry chosen in a message's long-press menu: 1 resend, 2 copy, 3 delete, 4 collect (with the
 * selected text), 5 forward, 6 recall, 7 multi-select, 8 add to the team's essence.
 */
public class OperationTypeEvent {
    /**
     * All fields are final and set once.
     */
    private final int type;
    private final String text;
    private final IMMessage message;

    /**
     * Use this for entries that carry no text. getText() then returns null.
     */
    public OperationTypeEvent(int type, IMMessage message) {
        this(type, null, message);
    }

    public OperationTypeEvent(int type, String text, IMMessage message) {
        this.type = type;
        this.text = text;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public IMMessage getMessage() {
        return message;
    }
}
