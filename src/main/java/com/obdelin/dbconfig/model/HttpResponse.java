/*
 * Read-only holder of a reply's success flag, message and content text. It has no setters or
 * constructor, so only reflection, as Gson uses, can fill its fields.
 */
package com.obdelin.dbconfig.model;

public class HttpResponse {
    private boolean IsSuccess;
    private String Msg;
    private String Content;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public String getMsg() {
        return Msg;
    }

    public String getContent() {
        return Content;
    }
}
