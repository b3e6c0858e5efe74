/*
 * Retrofit GET endpoints keyed by register id and RTC type. IoTAuthImpl calls registerUser for a
 * first login, which returns a full user token, and getToken for its timed re-fetch, which returns
 * only an access token.
 */
package com.smart.sdk.rtc.icloud.api;

import com.smart.sdk.rtc.icloud.api.model.AccessTokenInfo;
import com.smart.sdk.rtc.icloud.api.model.UserTokenInfo;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;

import io.reactivex.Single;

import retrofit2.http.Query;
import retrofit2.http.GET;

public interface UserApi {

    /**
     * 注册用户并获取授权
     *
     * @param userName 用户名
     */
    @GET("v1/api/user")
    Single<ResponseDTO<UserTokenInfo>> registerUser(@Query("registerId") String userName, @Query("rtcType") String rtcType);

    /**
     * 根据用户名获取用户授权信息
     *
     * @param userName 用户名
     */
    @GET("v1/api/user/token")
    Single<ResponseDTO<AccessTokenInfo>> getToken(@Query("registerId") String userName, @Query("rtcType") String rtcType);

}
