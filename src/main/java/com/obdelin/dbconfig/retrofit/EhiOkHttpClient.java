/*
 * Lazily built singleton holding one OkHttpClient, so every caller of getOkHttp gets the same
 * client and shares its connection pool and threads.
 */
package com.obdelin.dbconfig.retrofit;

import okhttp3.OkHttpClient;

public class EhiOkHttpClient {
    private static EhiOkHttpClient ehiOkHttpClient = null;
    private OkHttpClient okHttpClient = new OkHttpClient();

    private EhiOkHttpClient() {

    }

    public static EhiOkHttpClient getInstance() {
        if (ehiOkHttpClient == null) {
            ehiOkHttpClient = new EhiOkHttpClient();
        }
        return ehiOkHttpClient;
    }

    public OkHttpClient getOkHttp() {
        return okHttpClient;
    }
}
