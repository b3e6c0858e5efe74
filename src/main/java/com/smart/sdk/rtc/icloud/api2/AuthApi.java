package com.smart.sdk.rtc.icloud.api2;

import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;

import io.reactivex.Single;

import unnamed.am;
import unnamed.an;
import unnamed.od0;
import unnamed.qd0;
import unnamed.sr;
import unnamed.ue0;
import unnamed.ug0;

/**
 * 认证相关
 */
public interface AuthApi {

    /**
     * 通过用户名和密码获得token
     */
    @an
    @od0("auth/oauth/token")
    Single<TokenInfo> requestPasswordToken(
            @sr("Authorization") String authorization,
            @sr("TENANT-ID") String tenantId,
            @ug0("randomStr") String randomStr,
            @ug0("grant_type") String grantType,
            @am("username") String username,
            @am("password") String password
    );

    /**
     * @param grantType     固定值 refresh_token
     */
    @an
    @od0("auth/oauth/token")
    Single<TokenInfo> requestRefreshToken(
            @sr("Authorization") String auth,
            @sr("TENANT-ID") String tenantId,
            @ug0("grant_type") String grantType, // 固定值：refresh_token
            @am("scope") String scope, // 固定值：server
            @am("refresh_token") String refreshToken
    );

    //修改用户的开启音视频状态
    @qd0("app/user/updateIsTrtcType/{type}")
    Single<ResponseDTO<Boolean>> updateTrtcType(@sr("Authorization") String token, @sr("TENANT-ID") String tenantId, @ue0("type") int type);
}
