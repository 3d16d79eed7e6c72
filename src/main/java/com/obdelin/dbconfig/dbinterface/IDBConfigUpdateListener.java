/*
 * Callback passed through getConfig to Task.startTimer to receive configuration updates.
 */
package com.obdelin.dbconfig.dbinterface;

import com.obdelin.dbconfig.model.DBInfo;

public interface IDBConfigUpdateListener {
    void configUpdate(DBInfo configs);

}
