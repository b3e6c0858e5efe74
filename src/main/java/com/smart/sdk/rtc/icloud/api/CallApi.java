/*
 * Retrofit service for calls: starting a call, fetching a user's call status and sending a device
 * action. Each is a POST whose body is the given object, with the result arriving as a single
 * ResponseDTO. Paths are relative to the base URL of the Retrofit instance that creates the
 * service.
 */
package com.smart.sdk.rtc.icloud.api;

import com.google.gson.JsonElement;
import com.smart.sdk.rtc.icloud.entity.CallRegainDTO;
import com.smart.sdk.rtc.icloud.entity.DeviceActionDTO;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.model.PushMessage;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Body;

public interface CallApi {

    /**
     * 发起呼叫
     */
    @POST("v1/api/call")
    Single<ResponseDTO<PushMessage>> startCall(@Body PushMessage pushMessage);


    /**
     * 获取用户通话状态
     */
    @POST("v1/api/user/callRegain")
    Single<ResponseDTO<CallMessage>> getUserCallStatus(@Body CallRegainDTO callMsg);


    /**
     * 发送指令
     */
    @POST("v1/api/device/manage/action")
    Single<ResponseDTO<JsonElement>> controlDeviceAction(@Body DeviceActionDTO action);

}
