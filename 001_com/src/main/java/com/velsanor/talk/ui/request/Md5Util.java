/*
 * Computes MD5 digests and returns them as hex strings, from a byte array, from a string's UTF-8
 * bytes, or from a file read in 4096-byte chunks; md5String feeds md5Hex, while md5File drives the
 * digest itself.
 */
package com.velsanor.talk.ui.request;

import com.netease.nim.uikit.common.util.string.HexDump;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5Hex(byte[] content) {
        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要
            byte[] digestBytes = digest.digest(content);
            //把它转换为十六进制字符串
            return HexDump.toHex(digestBytes);
        } catch (Exception e) {
            // Wraps any failure, including a missing MD5 provider, as an unchecked
            // RuntimeException, so callers need no try block.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5String(String content) {
        try {
            // A null, empty or whitespace-only string yields null, but other strings are hashed
            // untrimmed, so " a" and "a" give different digests.
            if(content==null || content.trim().length() <1){
                return null;
            }
            return md5Hex(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5File(String path) {

        String retVal = null;

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(path);
            bis = new BufferedInputStream(fis);

            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int len = -1;

            while ((len = bis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            bis.close();
            //把它转换为十六进制字符串
            retVal = HexDump.toHex(digest.digest());
        } catch (Exception e) {
            // Errors such as a missing file are only printed, leaving retVal null as the result.
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }
}
