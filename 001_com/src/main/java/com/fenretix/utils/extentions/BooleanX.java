package com.fenretix.utils.extentions;

/**
 * Turns a boolean into a Chinese yes/no word.
 */
public class BooleanX {
    /**
     * 将逻辑判断结果转化为中文表述
     * @param condition condition
     * @return condition==true?"是":"否"
     */
    public static String toChina(boolean condition){
        return condition?"是":"否";
    }
}
