/*
 * Keeps the database configuration for each user key in memory and refreshes it from a web API on
 * one scheduled thread. startTimer records the API url and system name, registers an optional
 * update listener, and then restarts the timer. Each run asks the API about every key in
 * dbInfoMap, and it accepts a changed configuration only if DBConfig.initListener reports that the
 * configuration connects. An accepted change replaces the map entry and notifies that key's
 * listener, and at most once per run the text cache is rewritten.
 */
package com.obdelin.dbconfig.utils;

import com.obdelin.dbconfig.controller.DBConfig;
import com.obdelin.dbconfig.dbinterface.IDBConfigUpdateListener;
import com.obdelin.dbconfig.model.DBInfo;
import com.obdelin.dbconfig.model.DBResult;
import com.obdelin.dbconfig.retrofit.HttpHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class Task {
    private static Logger logger = Logger.getLogger("Task");

    //key和DBInfo绑定
    public static Map<String, DBInfo> dbInfoMap = new HashMap<>();

    private static ScheduledExecutorService executor;//循环定时器
    private final static int PERIOD = 20;//循环间隔时间，20秒

    //不用重复传的url，系统名称
    private static String url = "";
    private static String system = "";
    //用户key和配置更新监听绑定
    private static Map<String, IDBConfigUpdateListener> mapConfigListener = new HashMap<>();


    //putDbInfo
    public static void putDbInfo(String userKey, DBInfo db) {
        dbInfoMap.put(userKey, db);
    }

    //getDbInfo
    public static DBInfo getDbInfo(String userKey){
        DBInfo dbInfo = dbInfoMap.get(userKey);
        // An entry without a server name counts as absent, so callers get null both for unknown
        // keys and for incomplete configurations.
        if (dbInfo == null || Utils.stringIsNull(dbInfo.getServerName())) {
            return null;
        }
        return dbInfo;
    }

    /**
     * 开启定时任务.
     *
     * @param urlString      取配置url.
     * @param sys            业务系统名.
     * @param userKey        用户key.
     * @param configListener 配置更新监听.
     */
    public static void startTimer(String urlString, String sys, String userKey, IDBConfigUpdateListener configListener) {
        // If either value is null or empty, the earlier url and system stay in use and the
        // listener is not registered, but the timer is still restarted.
        if (!Utils.stringIsNull(urlString) && !Utils.stringIsNull(sys)) {
            url = urlString;
            system = sys;
            if (configListener != null) {
                mapConfigListener.put(userKey, configListener);
            }
        }
        initTimer();
    }


    /**
     * 定时器初始化.
     */
    private static void initTimer() {
        // Each start replaces the previous executor, so repeated startTimer calls do not stack
        // schedules; shutdown still lets a run in progress finish.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }

        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // An exception escaping a scheduleWithFixedDelay task would cancel every later
                // run, so it is caught and logged here.
                try {
                    getWebDbConfig();
                } catch (Exception e) {
                    logger.debug(e.getMessage());
                }
            }
        }, 0, PERIOD, TimeUnit.SECONDS);//第0秒开始，循环间隔
    }

    /**
     * 取webapi：key的数据库配置
     */
    private static void getWebDbConfig() {
        if (dbInfoMap.isEmpty()) {
            return;
        }

        //拿到请求的数据库信息,遍历这个集合，获得每一个用户和服务器信息
        Iterator<Map.Entry<String, DBInfo>> mapIter = dbInfoMap.entrySet().iterator();
        boolean isUpdate = false;
        while (mapIter.hasNext()) {
            Map.Entry<String, DBInfo> entry = mapIter.next();
            DBInfo dbInfo = entry.getValue();
            DBResult dbResult = HttpHelper.getWebConfig(url, entry.getKey(), system, Record.T.toString());

            // An unsuccessful result, or one whose fingerprint equals the cached entry's, leaves
            // the entry unchanged.
            if (dbResult.isSucess() && !ParseHelpter.getConToString(dbInfo).equals(ParseHelpter.getConToString(dbResult.getDbInfo()))) {
                //数据库配置发生变化
                if (DBConfig.initListener != null && DBConfig.initListener.isConnectSuccess(entry.getKey(), dbResult.getDbInfo())) {
                    isUpdate = true;
                    //更新集合
                    dbInfoMap.put(entry.getKey(), dbResult.getDbInfo());
                    //用户添加了监听方法后，配置有更新之后的回调方法
                    if (!mapConfigListener.isEmpty()) {
                        IDBConfigUpdateListener updateListener = mapConfigListener.get(entry.getKey());
                        if (updateListener != null) {
                            updateListener.configUpdate(dbResult.getDbInfo());
                        }
                    }
                } else {
                    //配置连接失败
                    logger.debug("数据库连接失败");
                }
            }
            logger.debug(dbResult.getDbInfo().toString());
        }
        // The cache is written once per run, and only if at least one entry was replaced.
        if (isUpdate) {
            //定时读到配置不一致，并且配置连接成功，缓存文本
            TextCacheHelper.writeTextCache();
        }
    }


}
