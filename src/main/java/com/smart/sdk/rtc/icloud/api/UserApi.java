package com.smart.sdk.rtc.icloud.api;

import com.smart.sdk.rtc.icloud.api.model.AccessTokenInfo;
import com.smart.sdk.rtc.icloud.api.model.UserTokenInfo;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;

import io.reactivex.Single;

import unnamed.ug0;
import unnamed.wo;

public interface UserApi {

    /**
     * 注册用户并获取授权
     *
     * @param userName 用户名
     */
    @wo("v1/api/user")
    Single<ResponseDTO<UserTokenInfo>> registerUser(@ug0("registerId") String userName, @ug0("rtcType") String rtcType);

    /**
     * 根据用户名获取用户授权信息
     *
     * @param userName 用户名
     */
    @wo("v1/api/user/token")
    Single<ResponseDTO<AccessTokenInfo>> getToken(@ug0("registerId") String userName, @ug0("rtcType") String rtcType);

}
