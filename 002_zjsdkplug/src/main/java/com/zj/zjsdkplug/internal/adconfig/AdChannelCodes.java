/*
 * Integer constants one through eight, declared out of numeric order.
 */
package com.zj.zjsdkplug.internal.adconfig;

public interface AdChannelCodes {
    int CODE_6=6;
    int CODE_1=1;
    int CODE_7=7;
    int CODE_2=2;
    int CODE_8=8;
    int CODE_3=3;
    int CODE_4=4;
    int CODE_5=5;
}
