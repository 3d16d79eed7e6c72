package com.obdelin.dbconfig.utils;

public class Utils {

    /**
     * 字符串判断null.
     *
     * @param string string字符串.
     * @return 是：true  否：false.
     */
    public static boolean stringIsNull(String string) {
        if (string == null || "".equals(string)) {
            return true;
        }
        return false;
    }
}
