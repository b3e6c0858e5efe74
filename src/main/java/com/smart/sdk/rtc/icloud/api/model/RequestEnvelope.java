/*
 * Generic wrapper sent as a request body, holding an action name, a request ID and typed params.
 * Its setters return the envelope so calls can be chained.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestEnvelope<T> {

    @Expose
    @SerializedName("reqId")
    public String reqId;

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("params")
    public T params;

    public RequestEnvelope() {
        // reqId starts as -1 and stays so unless setReqId is called, while action and params start
        // null.
        this.reqId = "-1";
    }

    public RequestEnvelope<T> setParams(T params) {
        this.params = params;
        return this;
    }

    public String getAction() {
        return action;
    }

    public RequestEnvelope<T> setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public T getParams() {
        return params;
    }

    public RequestEnvelope<T> setAction(String action) {
        this.action = action;
        return this;
    }

    public String getReqId() {
        return reqId;
    }
}
