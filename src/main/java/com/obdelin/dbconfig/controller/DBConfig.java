/*
 * Resolves a database configuration for a user key. It requires a registered connection-test
 * listener, then serves the in-memory copy held by Task, or fetches one through HttpHelper, tests
 * the connection and caches it, or falls back to the local text cache when the fetch fails. State
 * is static and shared, so init must be called before getConfig. Every path returns a DBResult
 * carrying a message and a success flag.
 */
package com.obdelin.dbconfig.controller;

import com.obdelin.dbconfig.dbinterface.IDBConfigInitListener;
import com.obdelin.dbconfig.dbinterface.IDBConfigUpdateListener;
import com.obdelin.dbconfig.model.ConnectionError;
import com.obdelin.dbconfig.model.DBInfo;
import com.obdelin.dbconfig.model.DBResult;
import com.obdelin.dbconfig.retrofit.HttpHelper;
import com.obdelin.dbconfig.utils.LogsSubmit;
import com.obdelin.dbconfig.utils.Record;
import com.obdelin.dbconfig.utils.Task;
import com.obdelin.dbconfig.utils.TextCacheHelper;
import com.obdelin.dbconfig.utils.Utils;

import org.apache.log4j.Logger;

public class DBConfig {
    private static Logger logger = Logger.getLogger("DBConfig");

    /**
     * Set by init and read by getConfig to test each freshly fetched configuration; getConfig
     * treats null as not initialised.
     */
    public static IDBConfigInitListener initListener;


    /**
     * 设置initListener接口，已初始化时不再替换
     *
     * @param idbConfigInitListener
     */
    public static void init(IDBConfigInitListener idbConfigInitListener) {
        // A null listener is ignored, and later init calls keep the first listener in place.
        if (idbConfigInitListener != null) {
            if (initListener == null) {
                //表示未初始化  进行初始化
                initListener = idbConfigInitListener;

            }
        }

    }

    /**
     * @param url          对应   sysName
     * @param userKey      公司 关键词
     * @param sysName      链接关键字
     * @param configListener 更新监听
     */
    public static DBResult getConfig(String url, String userKey, String sysName, IDBConfigUpdateListener configListener) {
        if (initListener == null)
            return DBResult.toResult("\u672a\u8fdb\u884c\u521d\u59cb\u5316\u64cd\u4f5c\uff0c\u8bf7\u5148\u8fdb\u884cinit\u8fdb\u884c\u521d\u59cb\u5316", false, null);
        //参数为空时直接返回参数异常
        if (Utils.stringIsNull(url) || Utils.stringIsNull(userKey) || Utils.stringIsNull(sysName)) {
            //参数异常
            logger.debug("getConfig+\u53c2\u6570\u5f02\u5e38---url="+url+"--userKey="+userKey+"--sysName="+sysName);
            return DBResult.toResult("\u53c2\u6570\u5f02\u5e38", false, null);
        }
        // The timer is started for every call that passes the argument checks, including calls
        // answered from memory.
        Task.startTimer(url, sysName, userKey, configListener);
        DBInfo cacheInfo = Task.getDbInfo(userKey);
        if (cacheInfo != null) {
            //说明内存中已经存在  之前已经获取过   表示已经监听
            return DBResult.toResult("\u5185\u5b58\u4e2d\u83b7\u53d6",true, cacheInfo);
        }
        //内存中不存在   从服务器获取
        DBResult dbResult = HttpHelper.getWebConfig(url, userKey, sysName);
        // A null result and an unsuccessful result both take the local-cache branch below.
        if (dbResult != null && dbResult.isSucess()) {
            //判断数据库连接是否正常
            if (initListener.isConnectSuccess(userKey, dbResult.getDbInfo())) {
                //进行缓存
                Task.putDbInfo(userKey, dbResult.getDbInfo());
                // The cache is written only after the connection test passed and the entry was put
                // in memory.
                TextCacheHelper.writeTextCache();
                return dbResult;
            } else {
                logger.debug("\u8fde\u63a5\u6570\u636e\u5e93\u5f02\u5e38---"+dbResult.getDbInfo().toString());
                // A failed connection test is reported with record C, and the caller gets a failed
                // result with no DBInfo.
                ConnectionError error=new ConnectionError();
                error.setRecord(Record.C.toString());
                error.setSysName(sysName);
                error.setUserKey(userKey);
                error.setError("connectTest\u8fde\u63a5\u6570\u636e\u5e93\u5f02\u5e38");
                LogsSubmit.submitErrorLogs(url,error);
                return DBResult.toResult("\u8fde\u63a5\u6570\u636e\u5e93\u5f02\u5e38", false, null);
            }
        } else {
            //无网络或者 服务器出错
            //获取  本地  缓存信息
            cacheInfo = TextCacheHelper.readTextCache(userKey);
            if (cacheInfo == null) {
                //本地无内容存储   需要重新获取
                logger.debug("getConfig+\u672c\u5730\u672a\u5b58\u50a8\u5185\u5bb9\uff0c\u9700\u91cd\u65b0\u83b7\u53d6");
                // cacheInfo is null here, so this failed result carries no DBInfo.
                return DBResult.toResult("\u672c\u5730\u672a\u5b58\u50a8\u5185\u5bb9",false,cacheInfo);
            }
            return DBResult.toResult("\u672c\u5730\u4e2d\u83b7\u53d6",true,cacheInfo);


        }


    }


}
