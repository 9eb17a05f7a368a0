/*
 * Declares the device-information, certificate (PFX), wallet, request-id and cache operations the
 * kernel relies on. getInstance delegates to KeyStorageImpl, and a static helper builds request
 * ids.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.os.Build;

import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.utils.result.Either;

import java.io.File;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public interface KeyStorage {

    static KeyStorage getInstance() {
        return KeyStorageImpl.getInstance();
    }

    /**
     * Both branches draw from 0 to 9998 because the upper bound is exclusive, and
     * ThreadLocalRandom is used from LOLLIPOP up. The id is the arithmetic sum of time and random
     * value, not a concatenation: a time of 1000 and a random value of 42 give "1042".
     */
    static String getRandomRequestId() {
        long time;
        int random;
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            time = System.currentTimeMillis();
            random = ThreadLocalRandom.current().nextInt(0, 9999);
        } else {
            time = System.currentTimeMillis();
            random = new Random().nextInt(9999);
        }
        return String.valueOf(time + random);
    }

    boolean isRoot();

    String getVersion();

    String getOSVersion();

    String getDeviceName();

    String getDeviceNumber();

    boolean checkPfx(WalletPairBO pair);

    Either<Failure, File> checkPfx();

    Either<Failure, byte[]> fetchPfx();

    byte[] getPfxBytes();

    Either<Failure, Void> savePfx(String password);

    /**
     * 删除证书
     */
    Map<String, Object> deleteCer(WalletPairBO pair);

    void setWallet(WalletPairBO wallet);

    WalletPairBO getWallet();

    void setRequestId(String requestId);

    String getRequestId();

    void setEnableCert(boolean enabled);

    boolean enableCert();

    void clearCache();

}
