/*
 * Serializable set of string fields for one message: app name, mark, refund text, message body,
 * pay style, notify text, money, arrival time and count, and time. It has only getters and
 * setters, with no parsing or checks. Every field stays null until its setter runs.
 */
package com.velsanor.talk.ui.team.aa.bean;

import java.io.Serializable;

public class AssistantBean implements Serializable {

    private String appName;
    private String mark;
    private String refundMsg;
    private String msgBody;
    private String payStyle;


    /**
     * These fields have the same string-only handling as those above; amounts and times are not
     * parsed here.
     */
    private String notify;
    private String money;
    private String arrivalTime;
    private String arrivalCount;
    private String time;

    public String getAppName() {
        return appName;
    }

    public String getArrivalCount() {
        return arrivalCount;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getMark() {
        return mark;
    }

    public String getMoney() {
        return money;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public String getNotify() {
        return notify;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public String getRefundMsg() {
        return refundMsg;
    }

    public String getTime() {
        return time;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setArrivalCount(String arrivalCount) {
        this.arrivalCount = arrivalCount;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * The only setter that returns this, so new AssistantBean().setMsgBody(body) yields the bean
     * in one expression. The other setters return void and cannot be chained.
     */
    public AssistantBean setMsgBody(String msgBody) {
        this.msgBody = msgBody;
        return this;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public void setRefundMsg(String refundMsg) {
        this.refundMsg = refundMsg;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
