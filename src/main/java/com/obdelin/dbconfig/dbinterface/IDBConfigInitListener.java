/*
 * Callback that getConfig uses to decide whether a fetched configuration can connect.
 */
package com.obdelin.dbconfig.dbinterface;

import com.obdelin.dbconfig.model.DBInfo;

public interface IDBConfigInitListener {
    boolean isConnectSuccess(String userKey,DBInfo dbconfig);
}
