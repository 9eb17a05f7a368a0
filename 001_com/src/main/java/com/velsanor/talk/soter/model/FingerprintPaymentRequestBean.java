package com.velsanor.talk.soter.model;

/**
 * What a fingerprint payment pays: the fields of the payment call it stands for (a red packet to a
 * user or a group, a transfer, or an order).
 */
public class FingerprintPaymentRequestBean {
    public String accid;
    public String toaccid;
    public String tid;
    /**
     * money and num stay text as received; nothing here checks their format or range.
     */
    public String money;
    public String num;
    public String note;
    public String payorder_no;
}
