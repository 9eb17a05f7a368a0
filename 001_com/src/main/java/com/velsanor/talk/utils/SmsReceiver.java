/*
 * Listens for incoming SMS broadcasts and reads each message that is younger than three minutes.
 * It pulls a code out of the message text with SmsCodeReader.extractCode and passes it to the
 * callback registered through call.
 */
package com.velsanor.talk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Stays null until call is used; messages that arrive before then are read but reported to no
     * one.
     */
    SmsCodeReader.CodeCallback callback;
    /**
     * 功能描述：收码回调
     *
     * @param callback 回调
     */
    public void call(SmsCodeReader.CodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Object[] smsObj = (Object[]) bundle.get("pdus");
        if (smsObj == null || smsObj.length <= 0) {
            return;
        }
        SmsMessage sms;
        for (Object object : smsObj) {
            // A null PDU or an unparsable message ends the whole broadcast, so the PDUs after it
            // are skipped.
            if (object == null) {
                return;
            }
            sms = SmsMessage.createFromPdu((byte[]) object);
            if (sms == null) {
                return;
            }

            // 处理本条消息
           // 判断消息日期和时间
            long nowTime = System.currentTimeMillis();
            // 1000 * 60 * 3 is 180000 ms, and older messages are ignored. Each PDU is checked on
            // its own, so one broadcast can invoke the callback several times.
            if (nowTime - sms.getTimestampMillis() < 1000 * 60 * 3) {
                String phoneNumber = sms.getDisplayMessageBody();
                String code = SmsCodeReader.extractCode(phoneNumber);
                // 回调
                // A code that does not parse as an int is reported as "-1", so callers must treat
                // "-1" as "no code". The code is passed as its digits, leading zeros kept.
                try {
                    // parseInt only validates the code. A null code, or one too large for an int
                    // such as ten nines, also ends up reported as "-1".
                    Integer.parseInt(code);
                    if (callback != null) {
                        callback.call(code);
                    }
                }catch (NumberFormatException e){
                    if (callback != null) {
                        callback.call("-1");
                    }
                }
            }
        }
    }
}
