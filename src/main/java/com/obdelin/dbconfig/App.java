/*
 * Command-line entry that registers a connection-test listener with DBConfig, then looks up the
 * configuration for the URL, user key and system name given as arguments and prints the resulting
 * DBResult.
 */
package com.obdelin.dbconfig;

import com.obdelin.dbconfig.controller.DBConfig;
import com.obdelin.dbconfig.dbinterface.IDBConfigInitListener;
import com.obdelin.dbconfig.dbinterface.IDBConfigUpdateListener;
import com.obdelin.dbconfig.model.DBInfo;
import com.obdelin.dbconfig.utils.SqlHelper;

public class App
{
    /**
     * @param args URL USERKEY SYSNAME
     */
    public static void main( String[] args )
    {
        // init must run first; otherwise getConfig returns a failed result without contacting the
        // server.
        DBConfig.init(new IDBConfigInitListener() {
            @Override
            public boolean isConnectSuccess(String userKey, DBInfo dbconfig) {
                return SqlHelper.connectTest(dbconfig);
            }
        });
        System.out.println(DBConfig.getConfig(args[0], args[1], args[2], new IDBConfigUpdateListener() {
            @Override
            public void configUpdate(DBInfo configs) {
                System.out.println("configUpdate: " + configs);
            }
        }));
    }
}
