/*
 * Captures SMS verification codes from two sources: a broadcast receiver for incoming SMS, and a
 * content observer on the SMS provider that rereads the newest recent message whenever the
 * database changes. The observer path runs extractCode, which takes the first digit run after the
 * keyword 验证码. listenForCode wires both sources into dispatchCode, which merges them through the
 * broadcastCode, dbCode and lastCode fields so that a code reported by both reaches the caller
 * once. The reader is a lazily created singleton that keeps the contexts it was registered with
 * until release drops them.
 */
package com.velsanor.talk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeReader {

    private static SmsCodeReader instance;

    private Context context;
    private Uri smsUri = Uri.parse("content://sms/");
    private SmsObserver observer;
    private SmsReceiver receiver;
    private Context receiverContext;

    private List<String> pendingCodes;
    private static String codeKeyword = "验证码";

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance and
     * throws if that thread has none; observer callbacks are delivered on that thread.
     */
    Handler handler = new Handler() {
    };

    public interface CodeCallback {
        void call(String code);
    }

    public static SmsCodeReader getInstance() {
        if (instance == null) {
            synchronized (SmsCodeReader.class) {
                if (instance == null) {
                    instance = new SmsCodeReader();
                }
            }
        }
        return instance;
    }

    /**
     * 注册短信数据库监听器
     * 数据库变化时获取最新的短信，自动提取其中的验证码
     */
    public SmsCodeReader registerObserver(Context context, CodeCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context must be not null!");
        }
        this.context = context;

        // The observer and its callback are created once; a later call with a different callback
        // keeps the first observer yet still calls registerContentObserver again.
        if (observer == null) {
            observer = new SmsObserver(context, handler, callback);
        }

        // Passing true for descendants makes changes under any child URI, such as a single
        // inserted message, trigger onChange.
        context.getContentResolver().registerContentObserver(
                smsUri, true, observer);
        return instance;
    }

    /**
     * 查询最近三分钟内最新的一条短信，未读时提取其中的验证码
     */
    public void queryRecentSms(Context cxt, CodeCallback callback) {
        ContentResolver resolver = cxt.getContentResolver();
        String[] projection = new String[]{"_id", "address", "body", "read"};
        // Keeps rows dated within the last 180,000 ms; at a current time of 1,000,000,000 ms the
        // clause becomes date > 999,820,000.
        String selection = " date >  " + (System.currentTimeMillis() - 3 * 60 * 1000);
       Cursor cursor = resolver.query(smsUri, projection, selection, null, "date desc");
        if (cursor == null) {
            return;
        }
        // The trailing break means the body runs at most once; with date desc ordering the first
        // row is the newest message in the window.
        while (cursor.moveToFirst()) {
            String smsId = cursor.getString(cursor.getColumnIndex("_id"));
            String number = cursor.getString(cursor.getColumnIndex("address"));
            String read = cursor.getString(cursor.getColumnIndex("read")); //"0"未读，"1"已读
            String body = cursor.getString(cursor.getColumnIndex("body"));
            // Only an unread newest message counts; read or code-less messages report "-1" through
            // the parse failure.
            if (TextUtils.equals(read, "0")) {
                // extractCode returns "-1" when no digits follow the keyword, and parseInt accepts
                // "-1", so that value is passed on as is; a digit run too long for an int fails
                // parseInt and is also reported as "-1".
                String codeStr = extractCode(body);
                try {
                    Integer.parseInt(codeStr);
                    if (callback != null) {
                        callback.call(codeStr);
                    }
                } catch (NumberFormatException e) {
                    if (callback != null) {
                        callback.call("-1");
                    }
                }
            }
            break;
        }
        cursor.close();
    }

    /**
     * 注册短信广播接收器
     */
    public SmsCodeReader registerReceiver(Context context, CodeCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context must be not null!");
        }
        this.context = context;

        // Only the first call registers; later calls keep the first callback, and receiverContext
        // records which context must unregister it.
        if (receiver == null) {
            receiver = new SmsReceiver();
            receiver.call(callback);
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Requests the highest possible priority among receivers of this broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(receiver, filter);
            receiverContext = context;
        }

        return instance;
    }

    /**
     * 同时监听广播和数据库，同一个验证码只回调一次
     */
    public SmsCodeReader listenForCode(Context context, CodeCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context must be not null!");
        }
        this.context = context;

        // registerReceiver and registerObserver each build their source only once, so a second
        // listenForCode keeps the first call's wrappers and therefore the first caller's callback.
        registerReceiver(context, new CodeCallback() {
            @Override
            public void call(String code) {
                String message = "getCodeFromBroadcast " + System.currentTimeMillis();
                broadcastCode = code;
                dispatchCode(callback);
            }
        });

        registerObserver(context, new CodeCallback() {
            @Override
            public void call(String code) {
                String message = "getCodeFromDB " + System.currentTimeMillis();
                dbCode = code;
                dispatchCode(callback);
            }
        });

        return instance;
    }

    /**
     * "-1" means "no code from this source yet". lastCode starts at "-2" so that any first real code,
     * even "-1", differs from it.
     */
    String broadcastCode = "-1";
    String dbCode = "-1";
    String lastCode = "-2";

    /**
     * The broadcast code wins when both sources hold one: with broadcastCode 123456 and dbCode
     * 654321 the caller receives 123456. Delivery resets both sources to "-1", so if the observer
     * then reports 123456, realCode equals lastCode and it is dropped.
     */
    private void dispatchCode(CodeCallback callback) {
        if ("-1".equals(broadcastCode) && "-1".equals(dbCode)) {
            return;
        }

        // With a null callback nothing is reset, so the stored codes remain for the next dispatch.
        if (callback != null) {
            String realCode = broadcastCode;
            if ("-1".equals(realCode)) {
                realCode = dbCode;
            }

            if (TextUtils.equals(lastCode, realCode)) {
                return;
            }
            callback.call(realCode);
            lastCode = realCode;
            broadcastCode = "-1";
            dbCode = "-1";
        }
    }

    public static String extractCode(String sms_content) {
        String code = "-1";
        // substring(i) starts at the keyword, so digits before it are ignored: a body of "123 验证码:
        // 4567" yields 4567. A null body throws here.
        int i = sms_content.indexOf(codeKeyword);

        if(sms_content.contains(codeKeyword)){
            String regEx = "\\d+"
                    ;// 表示一个或者多个
            Pattern p_sms = Pattern.compile(regEx);
            Matcher m = p_sms.matcher(sms_content.substring(i));

            // Only the first digit run is taken; the break makes the loop act as a single check.
            while (m.find()) {
                code = m.group(0);
                break;
            }
        }
        return code;
    }

    /**
     * A non-static inner class, so onChange can call the enclosing queryRecentSms with the context
     * and callback captured at construction.
     */
    class SmsObserver extends ContentObserver {
        private Context context;
        private CodeCallback callback;

        public SmsObserver(Context context, Handler handler, CodeCallback callback) {
            super(handler);
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryRecentSms(context, callback);
        }
    }

    /**
     * Unregisters the observer through the last stored context and the receiver through the
     * context that registered it. A later registerObserver will fail
     * to post, because handler is now null.
     */
    public void release() {
        if (context != null && observer != null) {
            if (context.getContentResolver() != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        }
        // Clearing observer lets the next registerObserver build a fresh one bound to its new
        // callback.
        observer = null;
        handler = null;
        if (receiverContext != null && receiver != null) {
            receiverContext.unregisterReceiver(receiver);
        }
        // Clearing receiver lets a later registerReceiver register again with a new callback.
        receiver = null;
        receiverContext = null;
        // lastCode, broadcastCode and dbCode are not reset and the singleton survives, so after
        // re-registering, a code equal to the last delivered one is still suppressed.
        context = null;
    }
}
