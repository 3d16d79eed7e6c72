/*
 * Request payload for the Config endpoint. HttpHelper fills it, serialises it to JSON and encrypts
 * that JSON into RequestDomain's content.
 */
package com.obdelin.dbconfig.model;

public class RequestDataConfig {
    public String getUserKey() {
        return UserKey;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public String getSysName() {
        return SysName;
    }

    public void setSysName(String sysName) {
        SysName = sysName;
    }

    /**
     * HttpHelper sets this to 1.
     */
    public int getDllVersion() {
        return DllVersion;
    }

    public void setDllVersion(int dllVersion) {
        DllVersion = dllVersion;
    }

    public String getRecord() {
        return Record;
    }

    public void setRecord(String record) {
        Record = record;
    }

    private String  UserKey;
    private String SysName;
    private int DllVersion;
    private String Record;
}
