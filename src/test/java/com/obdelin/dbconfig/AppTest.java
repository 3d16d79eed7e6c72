/*
 * JUnit 3 test that calls getConfig without init and checks that it fails with the not-initialised
 * message. It also holds two helpers that map an index modulo 4 to a user key and a URL.
 */
package com.obdelin.dbconfig;

import com.obdelin.dbconfig.controller.DBConfig;
import com.obdelin.dbconfig.dbinterface.IDBConfigUpdateListener;
import com.obdelin.dbconfig.model.DBInfo;
import com.obdelin.dbconfig.model.DBResult;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Unit test for simple App.
 */
public class AppTest
        extends TestCase {
    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public AppTest(String testName) {
        super(testName);
    }

    /**
     * @return the suite of tests being tested
     */
    public static Test suite() {
        return new TestSuite(AppTest.class);
    }

    /**
     * getConfig returns before Task.startTimer when uninitialised, so this no-op listener is never
     * registered.
     */
    private IDBConfigUpdateListener idbConfigUpdateListener = new IDBConfigUpdateListener() {
        @Override
        public void configUpdate(DBInfo configs) {

        }
    };

    /**
     * DBConfig's listener is static and never cleared, so this passes only if nothing earlier in
     * the same JVM called init.
     */
    public void testApp() {
        DBResult result = DBConfig.getConfig("http://127.0.0.1:8021/ConfigService/","Dev_Ehai","ehai", idbConfigUpdateListener);
        assertFalse(result.isSucess());
        // Must match DBConfig's not-initialised message exactly.
        assertEquals("\u672a\u8fdb\u884c\u521d\u59cb\u5316\u64cd\u4f5c\uff0c\u8bf7\u5148\u8fdb\u884cinit\u8fdb\u884c\u521d\u59cb\u5316", result.getMsg());
    }

    private String getDevName(int i) {
        // For example, i = 6 gives x = 2 and the third key. A negative i gives a negative
        // remainder that matches no branch, so the final return applies.
        int x = i % 4;
        if (x == 0) {
            return "Dev_Ehai";
        } else if (x == 1) {
            return "Dev_EhiMessage";
        } else if (x == 2) {
            return "Dev_EhaiCallCtr";
        } else if (x == 3) {
            return "Dev_EhaiLogs";
        }
        return "Dev_Ehai";
    }

    private String getUrlName(int i) {
        int x = i % 4;
        if (x == 0) {
            return "http://127.0.0.1:8021/ConfigService/";
        } else if (x == 1) {
            return "http://127.0.0.1:8021/ConfigService/";
        } else if (x == 2) {
            return "http://127.0.0.1:8021/ConfigService/";
        } else if (x == 3) {
            return "http://127.0.0.1:8021/ConfigService/";
        }
        return "Dev_Ehai";
    }
}
