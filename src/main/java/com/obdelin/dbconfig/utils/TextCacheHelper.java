/*
 * Stores every user-key configuration as one DesUtils-encoded JSON map in cfgNew.txt and reads
 * single keys back; both methods use the same file name and key string.
 */
package com.obdelin.dbconfig.utils;

import com.obdelin.dbconfig.model.DBInfo;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 本地缓存数据库信息.
 * <p>
 * 1.缓存多个DBInfo
 * 2.读出多个DBInfo
 * 3.缓存文本写在一起，定时器更新或者新增DBInfo缓存
 */
public class TextCacheHelper {
    private static final String textName = "cfgNew.txt";
    private static Logger logger = Logger.getLogger("TextCacheHelper");


    //读取多个配置
    public static DBInfo readTextCache(String userKey) {

        String json = IOHelper.readText(textName);
        if (Utils.stringIsNull(json)) {
            return null;
        }
        String desjson =DesUtils.decode("CHANGEME",json);
        Map<String, DBInfo> map = JsonHelper.getGson().fromJson(desjson, new TypeToken<Map<String, DBInfo>>() {
        }.getType());
        // Null is returned for a missing or empty file, and also for a key that has no entry.
        if (map != null) {
            return map.get(userKey);
        }
        return null;


    }

    /**
     * 写入多个DBInfo.
     */
    public static void writeTextCache() {
        if (Task.dbInfoMap.isEmpty()) {
            return;
        }
        // Writing happens on a new thread, so this method returns before the file changes; an
        // empty map writes nothing and leaves the old file as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonText = JsonHelper.objToJsonString(Task.dbInfoMap);
                jsonText=DesUtils.encode("CHANGEME",jsonText);
                IOHelper.writeText(jsonText, textName);
            }
        }).start();
    }


}
