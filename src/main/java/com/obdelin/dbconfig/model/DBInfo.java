/*
 * Database connection settings decoded from the server's reply, cached per user key and handed to
 * the connection-test listener.
 */
package com.obdelin.dbconfig.model;

import java.util.Map;

public class DBInfo {
    private String ServerName;
    private String DbName;
    private String LoginName;
    private String LoginPwd;
    /**
     * Extra connection properties as key-value pairs; stays null until set.
     */
    private Map<String,String> Dic_ConProperty;

    /**
     * Stored as an int and defaults to 0 when never set.
     */
    private int DataBaseType;

    public int getDataBaseType() {
        return DataBaseType;
    }

    public void setDataBaseType(int dataBaseType) {
        DataBaseType = dataBaseType;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        LoginPwd = loginPwd;
    }

    public Map<String, String> getDic_ConProperty() {
        return Dic_ConProperty;
    }

    public void setDic_ConProperty(Map<String, String> dic_ConProperty) {
        Dic_ConProperty = dic_ConProperty;
    }
    /**
     * DBConfig's debug log and DBResult.toString both use this, so the password is masked with
     * asterisks, or printed as null when absent. Dic_ConProperty and DataBaseType are left out.
     */
    @Override
    public String toString(){
        // 密码不输出，避免写入日志
        return "DBInfo -----serverName: "+ServerName+"--dbName:"+DbName+"--loginName:"+LoginName+"--loginPwd:"+(LoginPwd==null?"null":"******");
    }
}
