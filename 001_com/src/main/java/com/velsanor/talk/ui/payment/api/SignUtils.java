/*
 * Builds an uppercase hex MD5 signature over a parameter map. The sign and sign2 entries and any
 * null or empty values are left out, each remaining pair becomes a "key=value&" string, the
 * strings are sorted and joined, and "key=" plus the stored salt is appended before hashing.
 */
package com.velsanor.talk.ui.payment.api;

import android.text.TextUtils;

import com.velsanor.talk.ui.request.AppPreferences;
import com.parse.codec.binary.Hex;
import com.parse.codec.digest.DigestUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * MD5签名工具类
 */

public class SignUtils {

    public static String sign(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> listSortParams = new ArrayList<>();
        // Removes these entries from the caller's own map, not a copy.
        map.remove("sign"); //sign参数不参与
        map.remove("sign2"); //sign2参数不参与
        for (String key : map.keySet()) {
            if(!(map.get(key)==null||"".equals(map.get(key)))){
                listSortParams.add(key + "=" + map.get(key) + "&");
            }
        }
        // Whole "key=value&" strings are sorted, not keys alone; for {b=2, a=1} the input becomes
        // "a=1&b=2&key=" plus the salt.
        Collections.sort(listSortParams);
        for (String listSortParam : listSortParams) {
            stringBuffer.append(listSortParam);
        }
        String salt = AppPreferences.getSalt();
        String Sign_Before_MD5;
        if(!TextUtils.isEmpty(salt)){
            Sign_Before_MD5 = stringBuffer + "key=" + salt;
        }else{
            Sign_Before_MD5 = stringBuffer + "key=" + AppPreferences.getSalt();
        }
        String message = "Sign Before MD5:" + Sign_Before_MD5;
        try {
            // Hashes the UTF-8 bytes; the 16-byte digest becomes 32 hex characters, then
            // uppercased.
            return Hex.encodeHexString(DigestUtils.md5(Sign_Before_MD5.getBytes("UTF-8"))).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

}
