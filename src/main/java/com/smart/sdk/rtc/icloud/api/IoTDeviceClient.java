/*
 * Implements the IoTDevice operations over two services built in the constructor from the same
 * SessionData. Call messages, device actions and call-status queries go through a CallApi service.
 * Device control, property reads and room requests go through an IoTExplorerClient. Outgoing call
 * data is serialized with only exposed fields, encoded with ByteCodec and carried as a push
 * message payload, and replies are decoded the reverse way. Each method returns a Single whose
 * mapping step copies code and message and fills data only on success.
 */
package com.smart.sdk.rtc.icloud.api;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smart.sdk.rtc.icloud.IoTDevice;
import com.smart.sdk.rtc.icloud.api.util.ByteCodec;
import com.smart.sdk.rtc.icloud.api.model.ApiResult;
import com.smart.sdk.rtc.icloud.config.SdkConfig;
import com.smart.sdk.rtc.icloud.entity.CallRegainDTO;
import com.smart.sdk.rtc.icloud.entity.DeviceActionDTO;
import com.smart.sdk.rtc.icloud.entity.DeviceIdDTO;
import com.smart.sdk.rtc.icloud.entity.DevicePropertyDTO;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.icloud.model.PushMessage;
import com.smart.sdk.rtc.icloud.model.RpcRequest;
import com.smart.sdk.rtc.iotrtc.entity.CallData;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;
import com.smart.sdk.rtc.trtc.entity.TRTCRoomKey;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import unnamed.BaseApiClient;

public class IoTDeviceClient extends BaseApiClient implements IoTDevice {

    /**
     * Session state shared with the device service; its token is read on every sendRTCMessage
     * call.
     */
    public final SessionData apiService;

    /**
     * Created by the base client's createService; carries call, device action and call-status
     * requests.
     */
    public final CallApi cloudApi;

    public final IoTExplorerClient deviceService;

    public IoTDeviceClient(SessionData sessionData) {
        super(SdkConfig.getInstance().getRtcEndpoint());
        this.apiService = sessionData;
        cloudApi = createService(CallApi.class);
        this.deviceService = new IoTExplorerClient(sessionData);
    }

    /**
     * Copies code and message into a new ResponseDTO and converts the data with the inherited gson
     * only when the reply succeeded, so a failed reply leaves data null. Data of a type other than
     * JsonElement makes the cast throw, and the Single then reports an error.
     */
    private <T> ResponseDTO parseResponse(Class<T> vClass, ResponseDTO dto) throws Exception {
        ResponseDTO responseDTO = new ResponseDTO();
        responseDTO.setCode(dto.getCode());
        responseDTO.setMsg(dto.getMsg());
        if (dto.isSuccessful()) {
            JsonElement element = (JsonElement) dto.getData();
            responseDTO.setData(gson.fromJson(element, vClass));
        }
        return responseDTO;
    }


    @Override
    public <T> Single<ResponseDTO<T>> controlDeviceAction(DeviceActionDTO dto, Class<T> desiredClass) {
        // The reply's data is converted to desiredClass, so callers get typed data rather than raw
        // JSON.
        return cloudApi.controlDeviceAction(dto).map((da) -> parseResponse(desiredClass, da));
    }

    /**
     * Keeps only code and message; any data in the ApiResult is dropped.
     */
    public static ResultDTO toResultDTO(ApiResult data) throws Exception {
        ResultDTO dto = new ResultDTO();
        dto.setCode(data.getCode());
        dto.setMsg(data.getMsg());
        return dto;
    }

    @Override
    public Single<ResultDTO> controlDeviceAction(DeviceActionDTO dto) {
        return cloudApi.controlDeviceAction(dto).map((da) -> passThrough(da));
    }


    /**
     * Returns the reply unchanged, only widened to ResultDTO, so no typed data conversion takes
     * place.
     */
    public static ResultDTO passThrough(ResponseDTO dto) throws Exception {
        return dto;
    }

    /**
     * Builds the call message from a reply and copies code and message in every case, so a failed
     * reply still yields a CallMessage without data. The device ID comes from the outgoing
     * request's product ID and device name, not from the reply. Call data is filled only when the
     * reply succeeded and carries data, which must be a PushMessage.
     */
    public static ResponseDTO toCallMessageResponse(PushMessage request, ResponseDTO dto) throws Exception {
        CallMessage tokenDto = new CallMessage();
        tokenDto.setDeviceId(request.getProductId(), request.getDeviceName());
        tokenDto.setNotifySource(2);
        if (dto.isSuccessful() && dto.getData() != null) {
            PushMessage response = (PushMessage) dto.getData();
            // The payload is the encoded JSON of an RPC request carrying the call data
            byte[] payload = response.getPayload().getBytes(StandardCharsets.UTF_8);
            // Reverses the encoding applied in sendRTCMessage before the bytes are read back as
            // UTF-8 JSON.
            payload = ByteCodec.getDecoder().decode(payload);
            String jsonPayload = new String(payload, StandardCharsets.UTF_8);
            // Reads only fields marked Expose, matching the Gson setup used when sending; the
            // params of the RPC request become the call data.
            CallData callData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson(jsonPayload, RpcRequest.class).getParams();
            tokenDto.setData(callData);
        }
        ResponseDTO responseDTO = new ResponseDTO();
        responseDTO.setCode(dto.getCode());
        responseDTO.setMsg(dto.getMsg());
        responseDTO.setData(tokenDto);
        return responseDTO;
    }

    @Override
    public Single<ResponseDTO<CallMessage>> sendRTCMessage(String action, CallData callData) {
        // An empty session ID makes the three-argument overload skip the source description.
        return sendRTCMessage(action, callData, "");
    }

    @Override
    public Single<ResponseDTO<CallMessage>> sendRTCMessage(String action, CallData callData, String sessionId) {
        // The RPC method is the action name, and the client token is read from the session at the
        // time of the call.
        RpcRequest request = new RpcRequest();
        request.setMethod(action);
        request.setClientToken(apiService.getToken());
        request.setParams(callData);
        String jsonData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJson(request);
        // Encode the serialized request before wrapping it into the push message
        byte[] jsonBytesBytes = jsonData.getBytes(StandardCharsets.UTF_8);
        jsonBytesBytes = ByteCodec.getEncoder().encode(jsonBytesBytes);
        String jsonPayload = new String(jsonBytesBytes, StandardCharsets.UTF_8);

        PushMessage pushMessage = new PushMessage();
        // Every send gets a fresh random message ID.
        pushMessage.setMsgId(UUID.randomUUID().toString());
        pushMessage.setMsgType("IMS");
        pushMessage.setProductId(SdkConfig.getInstance().getProductId());
        // The sender is named by the configured product ID, with the client key used as the device
        // name.
        pushMessage.setDeviceName(SdkConfig.getInstance().getClientKey());
        // TextUtils.isEmpty treats null and empty alike, so either leaves the source description
        // unset.
        if (!TextUtils.isEmpty(sessionId)) {
            pushMessage.setSourceDesc(sessionId);
        }
        pushMessage.setPayload(jsonPayload);
        // Counts the encoded bytes, not the bytes of the original JSON.
        pushMessage.setPayloadLen(jsonBytesBytes.length);
        // The outgoing pushMessage, not the reply, supplies the device ID used by
        // toCallMessageResponse.
        return cloudApi.startCall(pushMessage).map((dto) -> toCallMessageResponse(pushMessage, dto));
    }

    /**
     * On success (code 0) the inner data must be a JSON string holding an object, which is parsed
     * into the device data. For example, the string {"power":1} becomes a JsonObject with the key
     * power. A missing inner body or a non-string value throws, and the Single fails. On failure
     * the DTO carries only the two IDs.
     */
    public static ResponseDTO toDevicePropertyResponse(final String productId, final String deviceName,
                                                       final ApiResult data) throws Exception {
        DevicePropertyDTO dto = new DevicePropertyDTO(productId, deviceName);

        ResponseDTO responseDTO = new ResponseDTO();
        responseDTO.setCode(data.getCode());
        responseDTO.setMsg(data.getMsg());
        if (data.isSuccess()) {
            dto.setDeviceData(JsonParser.parseString(data.getData().getData().getAsString()).getAsJsonObject());
        }
        responseDTO.setData(dto);
        return responseDTO;
    }

    /**
     * On success converts the inner data, which ResponseBody2 also fills from a TRTCParams field,
     * into a TRTCRoomKey; otherwise data stays null.
     */
    private ResponseDTO toRoomKeyResponse(final ApiResult data) throws Exception {
        ResponseDTO responseDTO = new ResponseDTO();
        responseDTO.setCode(data.getCode());
        responseDTO.setMsg(data.getMsg());
        if (data.isSuccess()) {
            JsonElement element = data.getData().getData();
            TRTCRoomKey trtcRoomKey = gson.fromJson(element, TRTCRoomKey.class);
            responseDTO.setData(trtcRoomKey);
        }
        return responseDTO;
    }

    @Override
    public Single<ResultDTO> controlDeviceData(DevicePropertyDTO propertyDTO) {
        // Splits the property DTO into product, device and data for the device service, and keeps
        // only the code and message of the reply.
        String productId = propertyDTO.getProductId();
        String deviceName = propertyDTO.getDeviceName();
        JsonObject deviceData = propertyDTO.getDeviceData();
        return deviceService.controlDevice(productId, deviceName, deviceData)
                .map((data) -> toResultDTO(data));
    }

    @Override
    public Single<ResponseDTO<DevicePropertyDTO>> getDeviceData(DeviceIdDTO deviceIdDTO) {
        // The IDs are captured so that the reply's DTO names the same device that was queried.
        String productId = deviceIdDTO.getProductId();
        String deviceName = deviceIdDTO.getDeviceName();
        return deviceService.getDeviceData(productId, deviceName)
                .map((data) -> toDevicePropertyResponse(productId, deviceName, data));
    }

    @Override
    public Single<ResponseDTO<CallMessage>> getUserCallStatus(CallRegainDTO callRegainDTO) {
        // The service reply is passed through without reshaping.
        return cloudApi.getUserCallStatus(callRegainDTO);
    }

    @Override
    public Single<ResponseDTO<TRTCRoomKey>> requestRTCRoom(String productId, String deviceName) {
        // Joins the two parts with a slash; product P1 and device dev01 give the key P1/dev01.
        String deviceKey = productId + "/" + deviceName;
        return requestRTCRoom(deviceKey);
    }

    @Override
    public Single<ResponseDTO<TRTCRoomKey>> requestRTCRoom(String deviceKey) {
        return deviceService.callDevice(deviceKey)
                .map((data) -> toRoomKeyResponse(data));
    }
}
