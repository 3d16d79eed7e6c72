/*
 * Plain bean describing a failed fetch or connection test. DBConfig and HttpHelper fill it and
 * pass it to LogsSubmit.submitErrorLogs; both set only record, sysName, userKey and error.
 */
package com.obdelin.dbconfig.model;

public class ConnectionError {
    /**
     * HttpHelper builds this from a fixed prefix plus the exception message or the response
     * content; DBConfig uses a fixed text.
     */
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getAllIpAddress() {
        return allIpAddress;
    }

    public void setAllIpAddress(String allIpAddress) {
        this.allIpAddress = allIpAddress;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDllVersion() {
        return dllVersion;
    }

    public void setDllVersion(String dllVersion) {
        this.dllVersion = dllVersion;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    private String userKey;
    private String allIpAddress;
    private String sysName;
    private String errorMsg;
    private String dllVersion;
    /**
     * Holds a Record constant name such as Record.C.toString(), the same record sent with the
     * request.
     */
    private String record;
}
