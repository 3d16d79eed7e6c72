/*
 * Fetches a database configuration from the remote service. It builds a request from the user key,
 * system name and record, serialises and encrypts it, and posts it to the Config endpoint through
 * a Retrofit client built for the URL. It then decrypts and parses the reply into a DBInfo. Each
 * failure after the argument check returns a failed DBResult with no DBInfo; network, HTTP-status
 * and parsing failures also submit a ConnectionError through LogsSubmit. Null or empty arguments
 * return null rather than a result.
 */
package com.obdelin.dbconfig.retrofit;

import com.obdelin.dbconfig.model.ConnectionError;
import com.obdelin.dbconfig.model.DBInfo;
import com.obdelin.dbconfig.model.DBResult;
import com.obdelin.dbconfig.model.HttpResponse;
import com.obdelin.dbconfig.model.RequestDataConfig;
import com.obdelin.dbconfig.model.RequestDomain;
import com.obdelin.dbconfig.utils.DesUtils;
import com.obdelin.dbconfig.utils.JsonHelper;
import com.obdelin.dbconfig.utils.LogsSubmit;
import com.obdelin.dbconfig.utils.Record;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpHelper {
    private static Logger logger = Logger.getLogger("HttpHelper");

    /**
     * Convenience overload that tags the request with Record.C.
     */
    public static DBResult getWebConfig(String url, String userKey, String sysName) {
        return getWebConfig(url, userKey, sysName, Record.C.toString());
    }

    public static DBResult getWebConfig(String url, String userKey, String sysName, String record) {

        // The caller must null-check: DBConfig sends a null return down the same path as a failed
        // fetch.
        if (isNullOrEmpty(url) || isNullOrEmpty(userKey) || isNullOrEmpty(sysName))
            return null;

        RequestDataConfig requestDataConfig = new RequestDataConfig();
        requestDataConfig.setDllVersion(1);
        requestDataConfig.setUserKey(userKey);
        requestDataConfig.setRecord(record);
        requestDataConfig.setSysName(sysName);
        String bodyParams = JsonHelper.objToJsonString(requestDataConfig);
        RequestDomain requestDomain = new RequestDomain();
        //DES 加密
        requestDomain.setContent(DesUtils.encode("CHANGEME", bodyParams));
        // The payload version and the envelope version are both fixed at 1.
        requestDomain.setVersion(1);

        // A null Retrofit means the URL could not be used as a base URL; this failure is returned
        // without submitting an error log.
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit(url);
        if (retrofit == null) {
            logger.error("\u521d\u59cb\u5316retrofit\u5f02\u5e38\uff0cBaseUrl\u51fa\u9519---url="+url);
            return DBResult.toResult("BaseUrl\u51fa\u9519", false, null);
        }
        IDBApi idbApi = retrofit.create(IDBApi.class);
        Call<HttpResponse> call = idbApi.getWebConfig(requestDomain);
        //发送请求
        Response<HttpResponse> response = null;
        try {
            // execute runs the request synchronously on the calling thread, so getConfig blocks
            // until a reply or an exception.
            response = call.execute();
        } catch (Exception exception) {
            logger.error("\u7f51\u7edc\u51fa\u9519---url="+url+exception.getMessage());
            ConnectionError error = new ConnectionError();
            error.setRecord(record);
            error.setSysName(sysName);
            error.setUserKey(userKey);
            error.setError("\u7f51\u7edc\u51fa\u9519---" + exception.getMessage());
            //日志上传
            LogsSubmit.submitErrorLogs(url, error);
            return DBResult.toResult("\u7f51\u7edc\u51fa\u9519", false, null);
        }

        // Non-2xx statuses take the else branch, whose error text records only whether response
        // was null.
        if (response != null && response.isSuccessful()) {
            // http请求成功
            HttpResponse httpResponse = response.body();
            DBInfo domain = null;
            // The server's own success flag is checked before decrypting; when it is false, the
            // server's message becomes the result message.
            if (httpResponse.isIsSuccess()) {
                try {
                    // Any exception from decoding or parsing is caught below, logged with the raw
                    // content, reported, and leaves domain null.
                    domain = JsonHelper.fromJson(DesUtils.decode("CHANGEME",httpResponse.getContent()), DBInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("json\u89e3\u6790\u5931\u8d25---message="+httpResponse.getContent());
                    domain = null;
                    ConnectionError error = new ConnectionError();
                    error.setRecord(record);
                    error.setSysName(sysName);
                    error.setUserKey(userKey);
                    error.setError("json\u89e3\u6790\u5931\u8d25---" + "message=" + httpResponse.getContent());
                    //日志上传
                    LogsSubmit.submitErrorLogs(url, error);
                }
                if (domain != null) {
                    return DBResult.toResult("\u6210\u529f", httpResponse.isIsSuccess(), domain);
                } else {
                    return DBResult.toResult("Json \u89e3\u6790\u5f02\u5e38", false, null);
                }
            } else {
                return DBResult.toResult(httpResponse.getMsg(), httpResponse.isIsSuccess(), null);
            }


        } else {
            logger.error("\u7f51\u7edc\u51fa\u9519---");
            ConnectionError error = new ConnectionError();
            error.setRecord(record);
            error.setSysName(sysName);
            error.setUserKey(userKey);
            error.setError("\u7f51\u7edc\u51fa\u9519---" + "message=" + (response == null));
            //日志上传
            LogsSubmit.submitErrorLogs(url, error);
            return DBResult.toResult("\u7f51\u7edc\u51fa\u9519", false, null);
        }
    }

    private static boolean isNullOrEmpty(String str){
        if(str==null||"".equals(str)){
            return true;
        }
        return false;
    }
}
