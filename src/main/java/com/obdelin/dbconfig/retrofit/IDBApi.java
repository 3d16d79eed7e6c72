/*
 * Retrofit service with two POST endpoints, Config and Error, resolved against the base URL; both
 * take a RequestDomain body and return an HttpResponse.
 */
package com.obdelin.dbconfig.retrofit;

import com.obdelin.dbconfig.model.HttpResponse;
import com.obdelin.dbconfig.model.RequestDomain;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IDBApi {

    @POST("Config")
    Call<HttpResponse> getWebConfig(@Body RequestDomain requestDomain);

    @POST("Error")
    Call<HttpResponse> postErrorMsg(@Body RequestDomain params);

}
