package com.smart.sdk.rtc.icloud.api.model;

import unnamed.hl;
import unnamed.vn0;

/**
 * Parameters for the "ActivePush" action. Setters return this so calls can chain.
 */
public class ActivePushRequest {

    @hl
    @vn0("AccessToken")
    public String accessToken;

    @hl
    @vn0("AppKey")
    public String appKey;

    @hl
    @vn0("DeviceIds")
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

    public ActivePushRequest setDeviceIds(String[] deviceIds) {
        this.deviceIds = deviceIds;
        return this;
    }

    public String[] getDeviceIds() {
        return deviceIds;
    }

    /**
     * Wraps this object itself, not a copy, so later setter calls change the built envelope. Its
     * reqId stays "-1".
     */
    public RequestEnvelope<ActivePushRequest> buildActivePushRequest() {
        return new RequestEnvelope<ActivePushRequest>().setAction("ActivePush").setParams(this);
    }
}
