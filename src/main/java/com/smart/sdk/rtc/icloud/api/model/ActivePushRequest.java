/*
 * Parameters of an ActivePush request (access token, app key and device IDs), set through chained
 * setters. buildActivePushRequest wraps them in a RequestEnvelope whose action is ActivePush.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivePushRequest {

    @Expose
    @SerializedName("AccessToken")
    public String accessToken;

    @Expose
    @SerializedName("AppKey")
    public String appKey;

    @Expose
    @SerializedName("DeviceIds")
    public String[] deviceIds;

    public ActivePushRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public ActivePushRequest setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The array is stored as given, not copied, so later changes to it show up in the request.
     */
    public ActivePushRequest setDeviceIds(String[] deviceIds) {
        this.deviceIds = deviceIds;
        return this;
    }

    public String[] getDeviceIds() {
        return deviceIds;
    }

    /**
     * The envelope holds this object itself, so setters called after building still change what is
     * serialized; reqId keeps its default of -1.
     */
    public RequestEnvelope<ActivePushRequest> buildActivePushRequest() {
        return new RequestEnvelope<ActivePushRequest>().setAction("ActivePush").setParams(this);
    }
}
