/*
 * Checks SqlHelper.connectTest against a SQL Server login process on a free loopback port. Correct
 * credentials must return true and be logged as accepted, a wrong password must return false and
 * be logged as refused, and null must return false. The finally block stops the process even when
 * an assertion fails.
 */
package com.obdelin.dbconfig.utils;

import com.obdelin.dbconfig.StandIn;
import com.obdelin.dbconfig.model.DBInfo;

import junit.framework.TestCase;

public class SqlHelperTest extends TestCase {

    public void testConnectTest() throws Exception {
        int port = StandIn.freePort();
        StandIn sqlServer = new StandIn("SqlServer.java", String.valueOf(port), "sa", "Passw0rd");
        try {
            DBInfo dbInfo = new DBInfo();
            dbInfo.setServerName("127.0.0.1:" + port);
            dbInfo.setDbName("ehai");
            dbInfo.setLoginName("sa");
            dbInfo.setLoginPwd("Passw0rd");
            assertTrue(SqlHelper.connectTest(dbInfo));
            assertNotNull(sqlServer.waitFor("login accepted: sa", 10));

            dbInfo.setLoginPwd("wrong");
            assertFalse(SqlHelper.connectTest(dbInfo));
            assertNotNull(sqlServer.waitFor("login refused: sa", 10));

            assertFalse(SqlHelper.connectTest(null));
        } finally {
            sqlServer.stop();
        }
    }
}
