/*
 * Parameters for a heartbeat: access token, app key, a request ID for each instance and an
 * ActionParams map holding the device IDs. buildYunApiRequest wraps them in an envelope whose
 * action is YunApi. getAction returns a fixed name that has no backing field.
 */
package com.smart.sdk.rtc.icloud.api.model;

import java.util.HashMap;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeartBeatRequest {

    @Expose
    @SerializedName("AccessToken")
    public String accessToken;

    @Expose
    @SerializedName("AppKey")
    public String appKey;

    @Expose
    @SerializedName("RequestId")
    public final String requestId;

    @Expose
    @SerializedName("ActionParams")
    public final HashMap<String, Object> actionParams;

    public HeartBeatRequest() {
        // Each instance gets its own random request ID and an empty params map at construction.
        requestId = UUID.randomUUID().toString();
        actionParams = new HashMap<>();

    }

    public HeartBeatRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public HeartBeatRequest setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAction() {
        return "AppDeviceTraceHeartBeat";
    }

    public HashMap<String, Object> getActionParams() {
        return actionParams;
    }

    public HeartBeatRequest setDeviceIds(String[] deviceIds) {
        // Stored under DeviceIds in the params map, so a second call replaces the earlier array.
        actionParams.put("DeviceIds", deviceIds);
        return this;
    }

    /**
     * The envelope holds this instance itself and keeps the default reqId of -1.
     */
    public RequestEnvelope<HeartBeatRequest> buildYunApiRequest() {
        return new RequestEnvelope<HeartBeatRequest>().setAction("YunApi").setParams(this);
    }
}
