package com.fenretix.sdk.wepay.utlis;

import android.content.Context;

import java.util.UUID;

/**
 * Short random ids.
 */
public final class UUIDUtils {

    private UUIDUtils() {
    }

    /**
     * 16 hex characters from a random UUID.
     */
    public static String getUUID16(Context context) {
        // The first 16 of the UUID's 32 hex digits; the context is not used.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
