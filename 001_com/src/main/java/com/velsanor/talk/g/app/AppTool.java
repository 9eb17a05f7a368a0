/*
 * Helpers for cooperating with another app package: checking a token extra on an incoming intent,
 * asking for storage permissions at runtime, matching a package's signing certificate against a
 * fixed hex certificate, checking a package's version code, and listing MD5 digests of this app's
 * own signing certificates. All methods are static and share no mutable state.
 * isPackageSignatureValid looks up the package and hands its certificates to checkSignatures.
 * getAppSignatureMd5s hashes each certificate through md5Hex, which formats the digest with
 * toHexString.
 */
package com.velsanor.talk.g.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AppTool {

    private static final String TAG = "CXTALK.SDK.CXAppTool";
    // Hex form of the expected signing certificate
    private static final String EXPECTED_SIGNATURE = "3082037930820261a003020102020424bc6d32300d06092a864886f70d01010b0500306c3110300e06035504061307556e6b6e6f776e3110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e3110300e060355040a1307556e6b6e6f776e3110300e060355040b1307556e6b6e6f776e3110300e06035504031307556e6b6e6f776e3020170d3135313231313031343531375a180f32303730303931333031343531375a306c3110300e06035504061307556e6b6e6f776e3110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e3110300e060355040a1307556e6b6e6f776e3110300e060355040b1307556e6b6e6f776e3110300e06035504031307556e6b6e6f776e30820122300d06092a864886f70d01010105000382010f003082010a0282010100ae4b916029551d7e47ef7e836dde403e68904a263a2943db55ce030d05c181893a5db004f29b80aa4b3570ad4905a8c6a34f131ed600f6fec1da046fbf861fecd9f6f3b721c04010edac99091192a78b8992b05f45b9d6efc96edc4a9f2c10d158e0055645166c7a828f476e9d66e0b8ce0e63bf57065cbdf092341a894d03fb605e784959d51793e0e06ffde2c6f0c02009f1c1d60304ef802a07d1e5db15e303e420f23dea53211f0f229fcef469239bc32d940d984f6d0c5b9aa23dd8f0e84cfa1ede2bc21427a625109bf1cdfcd9af27688ca10ca45c701a4c40f4ef8d23ac07eb9efb6789dd12069d751f31d9b4b3b8bfb79cb72dfe67005c31a947c6170203010001a321301f301d0603551d0e04160414e7b72ebe039af858b00fca0b9a54930e17608e4c300d06092a864886f70d01010b0500038201010038dd46e66d82754d013d0a9b3950bfef7ba782f2d53a9d859aee37d0ca92aa6389a01d40f854da8950110fcc71ba6dfa117ffc720475648a005e0885098935d80ecb7e916c7dcc07e58a806528004f9c722c2cdd896e0cf2ba1c1b95c326fc3f9558acb47ec9e4f9efba54bcc2a739dc5b757b611c01ac27040ae20a7a0ffbe89482de466797b4996ffedfaa6895016718eb7f03f3682af60f8d8416d3eb6613794f413a6f650a2552bedff836e2671f0db57d752ce4600f83549ac08ee15f58ccb1ccde8dbc6a457ae9afe7cf24039161bea1595c6d575529282704f91c38e1ef06d3159c2f11a6b3c160aeb3c6522fffaf8ea34926a303a3c2f6e4acd41290";

    /**
     * True only when the intent is non-null and its "cx_token_key" string extra equals s exactly;
     * a missing extra gives false even when s is null, because s1 is null-checked before equals.
     */
    public static boolean isTokenMatched(Intent intent, String s) {
        boolean flag = false;
        if (intent != null) {
            String s1 = intent.getStringExtra("cx_token_key");
            if (s1 != null && s1.equals(s)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns true when no request is needed: either below API 23, where storage permissions are
     * granted at install time, or both read and write external storage are already granted.
     * Otherwise it starts an asynchronous request and returns false, so the caller has to act on
     * the activity's permission result rather than on this return value.
     */
    public static boolean requestStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only the permissions still missing are requested, so the array holds one or two entries.
        List<String> permissions = new ArrayList<String>();
        if (context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if(permissions.size() == 0) {
            return true;
        } else {
            String[] tmp = new String[permissions.size()];
            permissions.toArray(tmp);
            // Reached only when a request is needed, and the context must then be an Activity or
            // the cast throws ClassCastException.
            Activity activity = (Activity)context;
            // 0x9001 is the request code handed back to this activity's
            // onRequestPermissionsResult, where the outcome can be matched.
            activity.requestPermissions(tmp, 0x9001);
        }
        return false;
    }

    /**
     * With enable false the check is skipped and true is returned before the context is examined;
     * an uninstalled package yields false.
     */
    public static boolean isPackageSignatureValid(Context context, String packageName, boolean enable) {
        if(!enable) {
            return true;
        }
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();

        try {
            // GET_SIGNATURES makes PackageInfo.signatures hold the package's signing certificates
            // for checkSignatures.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return checkSignatures(packageInfo.signatures, enable);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isVersionSupported(Context context, String packageName) {
        if(context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // The package counts as supported when its versionCode is at least 120; a missing
            // package or null context gives false.
            return packageInfo.versionCode >= 120? true: false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each byte is masked with 0xff so negative bytes become 0–255, then written in base 16 and
     * padded to two digits: byte -1 gives 255 and "ff", byte 10 gives "a" and then "0a". The
     * output is twice the input length; null input gives null.
     */
    private static String toHexString(byte[] raw) {
        if(raw == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(raw.length * 2);
        for (int i = 0; i < raw.length; ++i) {
            String s = Integer.toString(0xff & raw[i], 16);
            if (s.length() == 1)
                s = "0" + s;
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * An MD5 digest is 16 bytes, so the result is always 32 lowercase hex characters.
     */
    private static String md5Hex(byte[] ba) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(ba);
        byte[] digest = md5.digest();
        return toHexString(digest);
    }


    /**
     * Returns true when check is false, or when any certificate's hex form equals
     * EXPECTED_SIGNATURE; an empty array gives false. The array must be non-null when check is
     * true.
     */
    public static boolean checkSignatures(Signature[] signatures, boolean check) {
        if(!check) {
            return true;
        }
        for (Signature signature : signatures) {
            // toCharsString yields the certificate's encoded bytes as hex, and lowercasing it lets
            // it compare equal to the all-lowercase constant whatever case the platform returns.
            String signatureString = signature.toCharsString().toLowerCase();
            String s = "check signature:" + signatureString;
            if (TextUtils.equals(signatureString, EXPECTED_SIGNATURE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one MD5 hex string per signing certificate of the calling app, in PackageInfo order.
     * The result is null for a null context or when the package lookup fails, and an entry stays
     * null if MD5 is unavailable.
     */
    public static String[] getAppSignatureMd5s(Context appContext) {
        if (appContext == null) {
            return null;
        }

        String[] md5ss = null;
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            int n = signatures.length;
            md5ss = new String[n];
            for (int i = 0; i < n; ++i) {
                try {
                    md5ss[i] = md5Hex(signatures[i].toByteArray());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return md5ss;
    }

}
