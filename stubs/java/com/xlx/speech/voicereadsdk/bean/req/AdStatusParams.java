// Stand-in for the XLX voice-reading ad SDK status report (com.xlx.speech.voicereadsdk.bean.req.AdStatusParams); appVersion names the SDK build.
package com.xlx.speech.voicereadsdk.bean.req;

public class AdStatusParams {
    public final String appVersion = "2.5-standin";
    public final String[] values;
    public final int[] numbers;

    public AdStatusParams(String a, String b, String c, String d, String e, int f, int g, int h, String i, String j, String k) {
        values = new String[]{a, b, c, d, e, i, j, k};
        numbers = new int[]{f, g, h};
    }
}
