/*
 * Retrofit interface with two POST endpoints, appapi and tokenapi; each takes a JSON body map and
 * emits one parsed ApiResult.
 */
package com.smart.sdk.rtc.icloud.api;

import io.reactivex.Single;

import java.util.Map;

import com.smart.sdk.rtc.icloud.api.model.ApiResult;

import retrofit2.http.POST;
import retrofit2.http.Body;

public interface CloudApi {

    @POST("appapi")
    Single<ApiResult> queryAppApi(
            @Body Map<String, Object> action);

    @POST("tokenapi")
    Single<ApiResult> queryTokenApi(
            @Body Map<String, Object> action);

}
