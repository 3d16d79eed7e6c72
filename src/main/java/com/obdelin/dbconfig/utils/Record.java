package com.obdelin.dbconfig.utils;

/**
 * Task sends a constant by name through toString(), so renaming one changes the string passed to
 * HttpHelper.getWebConfig.
 */
public enum Record {
    C,//初始化
    T;//定时器
}
