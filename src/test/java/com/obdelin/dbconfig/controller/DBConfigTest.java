/*
 * Integration tests for DBConfig against two child processes shared by the whole suite: a config
 * service serving JSON files from a temporary folder, and a SQL Server login endpoint. Each test
 * writes DIR/ehai/<userKey>.json through writeConfig, calls DBConfig.getConfig, and checks its
 * result, the in-memory Task.dbInfoMap and the cfgNew.txt file cache. Per-test setUp and tearDown
 * clear those two so that no test sees another's configs.
 */
package com.obdelin.dbconfig.controller;

import com.obdelin.dbconfig.StandIn;
import com.obdelin.dbconfig.dbinterface.IDBConfigInitListener;
import com.obdelin.dbconfig.dbinterface.IDBConfigUpdateListener;
import com.obdelin.dbconfig.model.DBInfo;
import com.obdelin.dbconfig.model.DBResult;
import com.obdelin.dbconfig.utils.ParseHelpter;
import com.obdelin.dbconfig.utils.SqlHelper;
import com.obdelin.dbconfig.utils.Task;
import com.obdelin.dbconfig.utils.TextCacheHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * DBConfig as App joins it: init with SqlHelper.connectTest, both stand-ins on loopback.
 */
public class DBConfigTest extends TestCase {
    private static StandIn configService;
    private static StandIn sqlServer;
    private static int sqlPort;
    private static Path dir;
    private static String url;

    public static Test suite() {
        // TestSetup runs this setUp and tearDown once around the whole suite, so the processes
        // start once and DBConfig.init is called a single time.
        return new TestSetup(new TestSuite(DBConfigTest.class)) {
            @Override
            protected void setUp() throws Exception {
                dir = Files.createTempDirectory("config");
                // The ehai folder matches the SysName every test passes to getConfig; the service
                // reads DIR/SysName/UserKey.json.
                Files.createDirectories(dir.resolve("ehai"));
                sqlPort = StandIn.freePort();
                // The login and password given here must match writeConfig's LoginName "sa" and
                // the password used in passing tests; testLoginRefused writes "wrong" instead.
                sqlServer = new StandIn("SqlServer.java", String.valueOf(sqlPort), "sa", "Passw0rd");
                int port = StandIn.freePort();
                configService = new StandIn("ConfigService.java", String.valueOf(port), dir.toString());
                url = "http://127.0.0.1:" + port + "/ConfigService/";
                // SMS sends go to the config service process, which prints them as "SMS: " lines
                // that testServiceDown waits for.
                System.setProperty("dbconfig.sms.url", "http://127.0.0.1:" + port + "/messagecenter/MessageServerV2/SMS");
                DBConfig.init(new IDBConfigInitListener() {
                    @Override
                    public boolean isConnectSuccess(String userKey, DBInfo dbconfig) {
                        // A config counts as good only if a real login to the SQL process
                        // succeeds, which testLoginRefused relies on.
                        return SqlHelper.connectTest(dbconfig);
                    }
                });
            }

            @Override
            protected void tearDown() {
                configService.stop();
                sqlServer.stop();
            }
        };
    }

    @Override
    protected void setUp() {
        // Clearing memory and deleting cfgNew.txt in the working folder keeps one test's cached
        // config from answering the next test's getConfig.
        Task.dbInfoMap.clear();
        new File("cfgNew.txt").delete();
    }

    @Override
    protected void tearDown() {
        setUp();
    }

    public void testEmptyUserKey() {
        DBResult result = DBConfig.getConfig(url, "", "ehai", null);
        assertFalse(result.isSucess());
        assertEquals("\u53c2\u6570\u5f02\u5e38", result.getMsg()); // 参数异常
    }

    public void testFetch() throws Exception {
        writeConfig("Dev_Ehai", "ehai", "Passw0rd");
        DBResult result = DBConfig.getConfig(url, "Dev_Ehai", "ehai", null);
        assertTrue(result.getMsg(), result.isSucess());
        assertEquals("127.0.0.1:" + sqlPort + "ehaisaPassw0rd1loginTimeout5", ParseHelpter.getConToString(result.getDbInfo()));

        DBResult again = DBConfig.getConfig(url, "Dev_Ehai", "ehai", null);
        assertEquals("\u5185\u5b58\u4e2d\u83b7\u53d6", again.getMsg()); // 内存中获取
        assertTrue(again.isSucess());
        assertEquals(ParseHelpter.getConToString(result.getDbInfo()), ParseHelpter.getConToString(again.getDbInfo()));

        // cfgNew.txt is written on its own thread, so the test polls for it rather than reading it
        // at once.
        assertEquals(ParseHelpter.getConToString(result.getDbInfo()), ParseHelpter.getConToString(waitForCache("Dev_Ehai", "ehai")));
    }

    public void testLoginRefused() throws Exception {
        writeConfig("Dev_Bad", "ehai", "wrong");
        // The wrong password makes connectTest fail, so the config must be rejected, kept out of
        // memory and reported to the service's Error endpoint.
        DBResult result = DBConfig.getConfig(url, "Dev_Bad", "ehai", null);
        assertFalse(result.isSucess());
        assertEquals("\u8fde\u63a5\u6570\u636e\u5e93\u5f02\u5e38", result.getMsg()); // 连接数据库异常
        assertNull(Task.getDbInfo("Dev_Bad"));
        String error = configService.waitFor("Error: ", 10);
        assertTrue(error, error.contains("\"userKey\":\"Dev_Bad\"") && error.contains("connectTest"));
    }

    public void testServiceDown() throws Exception {
        // A freshly freed port has nothing listening, so requests to this URL are refused.
        String closed = "http://127.0.0.1:" + StandIn.freePort() + "/ConfigService/";
        DBResult result = DBConfig.getConfig(closed, "Dev_Ehai", "ehai", null);
        // With nothing in memory and no cfgNew.txt, the call must fail and DBConfig is expected to
        // send an SMS, which the service prints.
        assertFalse(result.isSucess());
        assertEquals("\u672c\u5730\u672a\u5b58\u50a8\u5185\u5bb9", result.getMsg()); // 本地未存储内容
        assertNotNull(configService.waitFor("SMS: ", 10));

        writeConfig("Dev_Ehai", "ehai", "Passw0rd");
        assertTrue(DBConfig.getConfig(url, "Dev_Ehai", "ehai", null).isSucess());
        waitForCache("Dev_Ehai", "ehai");
        // Emptying memory forces the fallback to cfgNew.txt, written by the successful fetch
        // above.
        Task.dbInfoMap.clear();
        result = DBConfig.getConfig(closed, "Dev_Ehai", "ehai", null);
        assertTrue(result.isSucess());
        assertEquals("\u672c\u5730\u4e2d\u83b7\u53d6", result.getMsg()); // 本地中获取
        assertEquals("ehai", result.getDbInfo().getDbName());
    }

    public void testBackgroundRefresh() throws Exception {
        final LinkedBlockingQueue<DBInfo> updates = new LinkedBlockingQueue<>();
        writeConfig("Dev_Refresh", "ehai", "Passw0rd");
        assertTrue(DBConfig.getConfig(url, "Dev_Refresh", "ehai", new IDBConfigUpdateListener() {
            @Override
            public void configUpdate(DBInfo configs) {
                updates.add(configs);
            }
        }).isSucess());

        // The service rereads the file on each request, so the next refresh sees DbName ehai2 and
        // must call the listener, update memory and rewrite the cache.
        writeConfig("Dev_Refresh", "ehai2", "Passw0rd");
        DBInfo update = updates.poll(30, TimeUnit.SECONDS);
        assertNotNull(update);
        assertEquals("ehai2", update.getDbName());
        assertEquals("ehai2", Task.getDbInfo("Dev_Refresh").getDbName());
        waitForCache("Dev_Refresh", "ehai2");
    }

    private static void writeConfig(String userKey, String dbName, String password) throws Exception {
        String json = "{\"ServerName\":\"127.0.0.1:" + sqlPort + "\",\"DbName\":\"" + dbName + "\",\"LoginName\":\"sa\","
                + "\"LoginPwd\":\"" + password + "\",\"DataBaseType\":1,\"Dic_ConProperty\":{\"loginTimeout\":\"5\"}}";
        // The service encrypts the file as written; ServerName carries sqlPort so connectTest
        // reaches the SQL process.
        Files.write(dir.resolve("ehai").resolve(userKey + ".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    // cfgNew.txt is written on a thread of its own: wait until it holds dbName for userKey
    private static DBInfo waitForCache(String userKey, String dbName) throws Exception {
        for (int i = 0; i < 100; i++) {
            DBInfo cached = TextCacheHelper.readTextCache(userKey);
            // Matching dbName as well stops an older cached entry, such as ehai before ehai2, from
            // passing.
            if (cached != null && dbName.equals(cached.getDbName())) {
                return cached;
            }
            Thread.sleep(100);
        }
        fail("cfgNew.txt does not hold " + dbName + " for " + userKey);
        return null;
    }
}
