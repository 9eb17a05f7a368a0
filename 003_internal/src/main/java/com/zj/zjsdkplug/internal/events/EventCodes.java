/*
 * Shared constants for the events module. They are integer event codes in three groups (1–3, 51–54
 * and 101–110) plus string names and two type tags. Callers pass the integer codes to
 * EventDispatcher.dispatch. This interface does not show what each code means.
 */
package com.zj.zjsdkplug.internal.events;

public interface EventCodes {
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;

    /**
     * These strings are separate from the integer codes, and no mapping between the two is
     * declared here.
     */
    public static final String NO_ENOUGH_POINTS = "NoEnoughPoints";

    public static final String EXPEND_POINTS = "ExpendPoints";

    public static final String TASK_FINISHED = "TaskFinished";

    public static final String PLAY_LOTTERY = "PlayLottery";

    public static final String PLAY_SURVEY = "PlaySurvey";

    public static final String PLAY_IDIOMS = "PlayIdioms";

    public static final String READ_NEWS = "ReadNews";

    public static final String PLAY_GAME = "PlayGame";

    public static final String SIGN_IN = "SignIn";

    /**
     * The two type tags are lowercase, unlike the PascalCase names above.
     */
    public static final String TYPE_POINTS = "points";

    public static final String TYPE_TASKS = "tasks";
}
