/*
 * Outcome of a configuration lookup: a message, a success flag and a DBInfo, which the shown
 * callers leave null on every failure.
 */
package com.obdelin.dbconfig.model;

public class DBResult {
    private DBInfo dbInfo;
    private String msg;
    private boolean isSucess;

    public DBResult(String msg, boolean isSucess,DBInfo dbInfo){
        this.msg=msg;
        this.isSucess=isSucess;
        this.dbInfo=dbInfo;
    }

    /**
     * Leaves msg and dbInfo null and isSucess false.
     */
    public DBResult() {

    }

    public DBInfo getDbInfo() {
        return dbInfo;
    }

    public void setDbInfo(DBInfo dbInfo) {
        this.dbInfo = dbInfo;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    /**
     * Static factory used by the shown callers; it only forwards to the three-argument
     * constructor.
     */
    public static DBResult toResult(String msg, boolean isSuccess, DBInfo dbinfo) {
        return new DBResult(msg, isSuccess, dbinfo);
    }
    @Override
    public String toString(){
        return "DBResult---isSucess:"+isSucess+"--msg"+msg
                +"--DBInfo"+(dbInfo==null?"null":dbInfo.toString());
    }
}
