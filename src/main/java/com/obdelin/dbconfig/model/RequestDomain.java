/*
 * Write-only request of content text and version. Its fields have no getters, so only reflection,
 * as Gson serialization uses, reads them.
 */
package com.obdelin.dbconfig.model;

public class RequestDomain {
    private String Content;
    private int Version;

    public void setContent(String content) {
        Content = content;
    }

    public void setVersion(int version) {
        Version = version;
    }
}
