/*
 * Checks whether a DBInfo can open a SQL Server JDBC connection by connecting once and closing
 * right away, and reports the outcome as a boolean.
 */
package com.obdelin.dbconfig.utils;

import com.obdelin.dbconfig.model.DBInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SqlHelper {

    private static Logger logger = Logger.getLogger("SqlHelper");

    /**
     * 数据库连接测试.
     *
     * @param dbinfo sqlserver数据库配置.
     * @return 连接成功: true 连接失败：false.
     */
    public static boolean connectTest(DBInfo dbinfo) {
        if (dbinfo == null) {
            logger.debug("DBInfo =null");
            return false;
        }
        String driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String dbURL = "jdbc:sqlserver://" + dbinfo.getServerName() + "; DatabaseName=" + dbinfo.getDbName();
        String userName = dbinfo.getLoginName();
        String userPwd = dbinfo.getLoginPwd();
        Connection dbConn = null;
        try {
            Class.forName(driverName);
            dbConn = DriverManager.getConnection(dbURL, userName, userPwd);
            logger.debug("sqlserver - ConnectionSuccess");
        } catch (Exception e) {
            logger.error("sqlserver - Connectionfail" +dbinfo.toString());
            logger.debug("sqlserver - Connectionfail");
            // Any failure, such as a missing driver class or a rejected login, returns false; the
            // finally block still runs with dbConn null.
            return false;
        } finally {
            if (dbConn != null) {
                try {
                    // A failed close is only printed, and the method still returns true because
                    // the connection did open.
                    dbConn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


}
