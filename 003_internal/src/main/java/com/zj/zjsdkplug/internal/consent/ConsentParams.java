package com.zj.zjsdkplug.internal.consent;

/**
 * The consent values the app set (GDPR, COPPA, CCPA: -1 when not given; age: 0 when not given).
 */
public class ConsentParams {
    public int gdpr = -1;
    public int coppa = -1;
    public int ccpa = -1;
    /**
     * Here 0 stands for not given, so an age of 0 cannot be told apart from no age.
     */
    public int age;
}
