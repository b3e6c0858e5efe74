package com.smart.sdk.rtc.icloud.api.model;

import unnamed.hl;
import unnamed.vn0;

/**
 * Generic wrapper pairing an action name with its params. Setters return this for chaining.
 */
public class RequestEnvelope<T> {

    @hl
    @vn0("reqId")
    public String reqId;

    @hl
    @vn0("action")
    public String action;

    @hl
    @vn0("params")
    public T params;

    public RequestEnvelope() {
        // Stays "-1" unless setReqId is called; neither buildActivePushRequest nor
        // buildYunApiRequest sets it.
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
