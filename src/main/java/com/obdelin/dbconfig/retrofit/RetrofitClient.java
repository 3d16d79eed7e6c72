/*
 * Lazily created singleton holding one Retrofit instance. It is rebuilt whenever a different base
 * URL is requested, so alternating URLs rebuild it on each switch.
 */
package com.obdelin.dbconfig.retrofit;

import org.apache.log4j.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Logger logger = Logger.getLogger("RetrofitClient");
    private static RetrofitClient retrofitClient = null;
    private Retrofit retrofit;
    private String baseUrl = "";

    private RetrofitClient() {

    }

    public static RetrofitClient getInstance() {
        if (retrofitClient == null) {
            retrofitClient = new RetrofitClient();
        }
        return retrofitClient;
    }

    public Retrofit getRetrofit(String url) {
        // A failed build leaves retrofit null, so the next call retries even with the same URL.
        if (retrofit == null || !baseUrl.equals(url)) {
            //创建Retrofit
            try {
                retrofit = new Retrofit.Builder()
                        .baseUrl(url)
                        .client(EhiOkHttpClient.getInstance().getOkHttp())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } catch (Exception e) {
                // Retrofit's builder rejects an unparsable base URL or one not ending in a slash;
                // the catch turns that into a null return.
                logger.error("RetrofitClient--"+e.getMessage());
                retrofit = null;
            }

        }
        baseUrl = url;
        return retrofit;
    }
}
