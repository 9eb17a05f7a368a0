// Stand-in for OPPO's Heytap push (com.heytap.msp.push.HeytapPushManager): there is no OPPO push
// service here, so init only records the context and the debug flag.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static Context context;
    private static boolean debug;

    public static void init(Context ctx, boolean needLog) {
        context = ctx.getApplicationContext();
        debug = needLog;
    }

}
