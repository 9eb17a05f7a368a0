// Stand-in for the NetEase NIM SDK (no registry serves it): the attachment of a robot message.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public class RobotAttachment implements MsgAttachment {
    private final boolean robotSend;
    private final String robotAccount;
    private final String type;
    private final String content;

    public RobotAttachment(boolean robotSend, String robotAccount, String type, String content) {
        this.robotSend = robotSend;
        this.robotAccount = robotAccount;
        this.type = type;
        this.content = content;
    }

    /** True for a reply the robot sent, false for a user's message to a robot. */
    public boolean isRobotSend() {
        return robotSend;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("robotSend", robotSend);
            json.put("robot", robotAccount);
            json.put("type", type);
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
