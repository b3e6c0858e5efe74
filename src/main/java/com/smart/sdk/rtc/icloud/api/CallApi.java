package com.smart.sdk.rtc.icloud.api;

import com.google.gson.JsonElement;
import com.smart.sdk.rtc.icloud.entity.CallRegainDTO;
import com.smart.sdk.rtc.icloud.entity.DeviceActionDTO;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.model.PushMessage;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;

import io.reactivex.Single;

import unnamed.od0;
import unnamed.z9;

public interface CallApi {

    /**
     * 发起呼叫
     */
    @od0("v1/api/call")
    Single<ResponseDTO<PushMessage>> startCall(@z9 PushMessage pushMessage);


    /**
     * 获取用户通话状态
     */
    @od0("v1/api/user/callRegain")
    Single<ResponseDTO<CallMessage>> getUserCallStatus(@z9 CallRegainDTO callMsg);


    /**
     * 发送指令
     */
    @od0("v1/api/device/manage/action")
    Single<ResponseDTO<JsonElement>> controlDeviceAction(@z9 DeviceActionDTO action);

}
