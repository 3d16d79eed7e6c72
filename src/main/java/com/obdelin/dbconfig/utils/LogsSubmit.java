/*
 * Reports a database connection error to a remote API, and falls back to an SMS alert carrying the
 * local IP addresses when that report is rejected or cannot be sent. submitErrorLogs fills the
 * error with the addresses and a summary message, wraps it as JSON in a versioned request, and
 * posts it asynchronously through a Retrofit service. Its callbacks call sendSms, which posts a
 * JSON body through a shared OkHttp client, also asynchronously, so both methods return before any
 * response arrives.
 */
package com.obdelin.dbconfig.utils;

import com.obdelin.dbconfig.model.ConnectionError;
import com.obdelin.dbconfig.model.HttpResponse;
import com.obdelin.dbconfig.model.RequestDomain;
import com.obdelin.dbconfig.retrofit.EhiOkHttpClient;
import com.obdelin.dbconfig.retrofit.IDBApi;
import com.obdelin.dbconfig.retrofit.RetrofitClient;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogsSubmit {

    private static Logger logger = Logger.getLogger("LogsSubmit");

    /**
     * 错误日志上传.
     * <p>
     * 将错误信息、连接地址以及系统名称、用户key传到api服务器上.
     *
     * @param url   上传地址.
     * @param error 上传error对象.
     */
    public static void submitErrorLogs(String url, final ConnectionError error) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit(url);
        // A null Retrofit for this url ends the method with only a log entry, and neither a report
        // nor an SMS is sent.
        if (retrofit == null) {
            logger.error("初始化retrofit异常，BaseUrl出错---url=" + url);
            return;
        }
        IDBApi iDbApi = retrofit.create(IDBApi.class);

        // The caller's error object is changed in place before serialization, so it keeps these
        // addresses and the summary message afterwards.
        error.setAllIpAddress(LocalIpHelper.resolveLocalAddresses());
        String errMsg = "url=" + url + ",userKey=" + error.getUserKey() + ",sysName=" + error.getSysName() + ",ip=" + error.getAllIpAddress() + ",error=" + error.getError();
        error.setErrorMsg(errMsg);
        RequestDomain request = new RequestDomain();
        request.setVersion(1);
        request.setContent(JsonHelper.objToJsonString(error));
        Call<HttpResponse> call = iDbApi.postErrorMsg(request);
        call.enqueue(new Callback<HttpResponse>() {
            @Override
            public void onResponse(Call<HttpResponse> call, Response<HttpResponse> response) {
                // Any unsuccessful status counts as a failure here, as does a transport failure in
                // onFailure; both send the IP list, not the error text.
                if (response.isSuccessful()) {
                    logger.debug(JsonHelper.objToJsonString(error));
                } else {
                    //发送失败报警, 短信接口
                    sendSms(error.getAllIpAddress());
                }
            }

            @Override
            public void onFailure(Call<HttpResponse> call, Throwable t) {
                //发送失败报警
                sendSms(error.getAllIpAddress());
            }
        });
    }

    /**
     * 发送短信.
     * <p>
     * 上传错误日志失败时调用.
     * <p>
     * 只是ip定位
     *
     * @param sendMsg 发送的消息.
     */
    public static void sendSms(String sendMsg) {
        // The system property dbconfig.sms.url overrides the default endpoint.
        String MessageUrl = System.getProperty("dbconfig.sms.url", "http://interface.sms.example/messagecenter/MessageServerV2/SMS");
        String json =
                "[{\"SmsId\":110020,\"ClientKey\":\"YOUR_CLIENT_KEY\",\"OprNo\":\"dbcfgNew\",\"SmsTo\":\"000000\",\"KeyValues\":[{\"Key\":\"Content\",\"Value\":\"" + sendMsg + "\"}]}]";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(MessageUrl).post(requestBody).build();
        EhiOkHttpClient.getInstance().getOkHttp().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                logger.debug("SendSMS.onResponse =" + response.isSuccessful());
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                logger.error("sendSms.msg =onFailure" + e.getMessage());
            }
        });
        // This is logged as soon as the call is queued, so it records the attempt and not its
        // outcome, which the callbacks log separately.
        logger.error("SendSMS.msg =" + sendMsg);
    }
}
