/*
 * Pairs a byte array with its signature string. Both are stored as given, so getContent returns
 * the caller's own array, not a copy.
 */
package com.sensetime.senseid.sdk.liveness.silent;

/**
 * 签名对象
 *
 */
public final class SignedObject {

    private final byte[] mContent;

    private final String mSignature;

    /**
     * 构造函数
     *
     * @param content   原始的数据
     * @param signature 数据对应的签名
     */
    public SignedObject(byte[] content, String signature) {
        mContent = content;
        mSignature = signature;
    }

    public final byte[] getContent() {
        return mContent;
    }

    public final String getSignature() {
        return mSignature;
    }
}
