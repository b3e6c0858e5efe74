/*
 * Declares the cloud calls the SDK makes for devices and calls. Each result is an RxJava Single,
 * which emits one response or one error once subscribed. The overloads come in pairs: a typed or a
 * plain result for device actions, call messages with or without a source description, and a room
 * looked up by product id and device name or by one device key.
 */
package com.smart.sdk.rtc.icloud;

import com.smart.sdk.rtc.icloud.entity.CallRegainDTO;
import com.smart.sdk.rtc.icloud.entity.DeviceActionDTO;
import com.smart.sdk.rtc.icloud.entity.DeviceIdDTO;
import com.smart.sdk.rtc.icloud.entity.DevicePropertyDTO;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.iotrtc.entity.CallData;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;
import com.smart.sdk.rtc.trtc.entity.TRTCRoomKey;

import io.reactivex.Single;

/**
 * Device actions, call signalling and device properties through the cloud.
 */
public interface IoTDevice {

    <T> Single<ResponseDTO<T>> controlDeviceAction(DeviceActionDTO dto, Class<T> desiredClass);

    /**
     * Variant without a payload class; the reply is a ResultDTO.
     */
    Single<ResultDTO> controlDeviceAction(DeviceActionDTO dto);

    Single<ResponseDTO<CallMessage>> sendRTCMessage(String action, CallData callData);

    /**
     * Same message as the two-argument form, with sourceDesc passed alongside the call data.
     */
    Single<ResponseDTO<CallMessage>> sendRTCMessage(String action, CallData callData, String sourceDesc);

    Single<ResultDTO> controlDeviceData(DevicePropertyDTO propertyDTO);

    Single<ResponseDTO<DevicePropertyDTO>> getDeviceData(DeviceIdDTO deviceIdDTO);

    Single<ResponseDTO<CallMessage>> getUserCallStatus(CallRegainDTO callRegainDTO);

    Single<ResponseDTO<TRTCRoomKey>> requestRTCRoom(String productId, String deviceName);

    Single<ResponseDTO<TRTCRoomKey>> requestRTCRoom(String deviceKey);
}
