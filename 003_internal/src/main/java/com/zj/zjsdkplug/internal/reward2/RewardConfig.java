/*
 * Holds the settings of a reward page: type, clamped value, page path, title and display defaults.
 * create clamps the value, checks the path and fills in the defaults; fromIntent builds one from
 * intent extras and returns null if anything fails.
 */
package com.zj.zjsdkplug.internal.reward2;

import android.content.Intent;

import com.zj.zjsdk.R;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class RewardConfig {

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_SPECIAL = 1;

    public static final String EMPTY_KEY = "";

    public static RewardConfig create(int type, String pagePath, String title, String valueText) {
        RewardConfig conf = new RewardConfig();
        conf.type = type;
        conf.path = pagePath;
        conf.title = title;
        // The special type caps value at 5 and leaves maxValue at 0, while the normal type raises
        // both the cap and maxValue to 7. Example: normal with "9" gives 7 and with "-3" gives 0;
        // special with "9" gives 5.
        int maxValue = 5;
        int value = maxValue;
        if (type == TYPE_NORMAL) {
            conf.maxValue = 7;
            maxValue = value = 7;
        }
        // A null or non-numeric valueText makes parseInt throw, which keeps value at the cap.
        try {
            int typeValue = Integer.parseInt(valueText);
            typeValue = Math.min(typeValue, maxValue);
            typeValue = Math.max(0, typeValue);
            value = typeValue;
        } catch (Throwable tr) {

        }
        conf.value = value;

        // A blank path throws, which makes fromIntent return null.
        if (StringUtils.isNotBlank(pagePath)) {
            conf.initDefaults();
            return conf;
        } else {
            throw new IllegalArgumentException("illegal path '" + pagePath + "'");
        }
    }

    public static RewardConfig fromIntent(Intent intent) {
        RewardConfig conf = null;
        try {
            conf = RewardConfig.create(intent.getIntExtra(EMPTY_KEY, 0),
                    intent.getStringExtra(EMPTY_KEY),
                    intent.getStringExtra(EMPTY_KEY),
                    intent.getStringExtra(EMPTY_KEY));
        } catch (Throwable tr) {
            ZjLogger.logErrorWithStack(EMPTY_KEY, "getExtra error", tr);
        }
        return conf;
    }

    public final void initDefaults() {
        this.subtitle = "";
        this.description = "限时领取,金额随机";
        this.extra = "";
        // Falls back to -1 if the drawable resource cannot be resolved.
        try {
            this.iconRes = R.drawable.zj_ic_browse;
        } catch (Throwable tr) {
            this.iconRes = -1;
        }
    }

    /**
     * 奖励类型
     */
    public int type;

    /**
     * 奖励达到的值
     */
    public int value;

    /**
     * 奖励达到的最大值
     */
    public int maxValue;

    public String path;

    public String title;

    public String subtitle;

    public String description;

    public String extra;

    public int iconRes;

}
