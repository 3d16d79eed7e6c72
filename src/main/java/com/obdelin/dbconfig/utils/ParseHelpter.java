/*
 * Builds a flat fingerprint string from a DBInfo's connection fields so that two configurations
 * can be compared.
 */
package com.obdelin.dbconfig.utils;

import com.obdelin.dbconfig.model.DBInfo;

import java.util.Iterator;
import java.util.Map;

public class ParseHelpter {

    /**
     获得数据库链接ConnectionStr字符串
     */
    public static String getConToString(DBInfo dbinfo) {
        // If any of the four required fields is null or empty, the result is "", so two incomplete
        // configurations compare as equal.
        if ((dbinfo == null) ||
                Utils.stringIsNull(dbinfo.getServerName()) ||
                Utils.stringIsNull(dbinfo.getDbName()) ||
                Utils.stringIsNull(dbinfo.getLoginName()) ||
                 Utils.stringIsNull(dbinfo.getLoginPwd())) {
            return "";
        }

        // Values are joined without separators: server "s1", db "d", login "u" and password "p"
        // give "s1dup", then the type, then each property key and value.
        StringBuilder sb = new StringBuilder(dbinfo.getServerName() + dbinfo.getDbName() + dbinfo.getLoginName() + dbinfo.getLoginPwd() +
                dbinfo.getDataBaseType());

        Map<String, String> conPro = dbinfo.getDic_ConProperty();
        if (conPro == null || conPro.isEmpty()){
            return  sb.toString();
        }

        Iterator<Map.Entry<String,String>> iter = conPro.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String,String> entry = iter.next();
            sb.append(entry.getKey()).append(entry.getValue());
        }
        return  sb.toString();
    }
}
