/*
 * Models an RPC call for Gson as a client token, a method name and a CallData parameter object,
 * each marked @Expose under its JSON key.
 */
package com.smart.sdk.rtc.icloud.model;

import com.smart.sdk.rtc.iotrtc.entity.CallData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RpcRequest {
    @Expose
    @SerializedName("clientToken")
    public String clientToken;

    @Expose
    @SerializedName("method")
    public String method;
    /**
     * Serialized as a nested JSON object under "params", following CallData's own field mapping.
     */
    @Expose
    @SerializedName("params")
    public CallData params;

    public String getClientToken() {
        return clientToken;
    }

    public void setParams(CallData params) {
        this.params = params;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public CallData getParams() {
        return params;
    }

}
