package com.smart.sdk.rtc.icloud.api2;

import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 认证相关
 */
public interface AuthApi {

    /**
     * 通过用户名和密码获得token
     */
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Single<TokenInfo> requestPasswordToken(
            @Header("Authorization") String authorization,
            @Header("TENANT-ID") String tenantId,
            @Query("randomStr") String randomStr,
            @Query("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * @param grantType     固定值 refresh_token
     */
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Single<TokenInfo> requestRefreshToken(
            @Header("Authorization") String auth,
            @Header("TENANT-ID") String tenantId,
            @Query("grant_type") String grantType, // 固定值：refresh_token
            @Field("scope") String scope, // 固定值：server
            @Field("refresh_token") String refreshToken
    );

    //修改用户的开启音视频状态
    @PUT("app/user/updateIsTrtcType/{type}")
    Single<ResponseDTO<Boolean>> updateTrtcType(@Header("Authorization") String token, @Header("TENANT-ID") String tenantId, @Path("type") int type);
}
