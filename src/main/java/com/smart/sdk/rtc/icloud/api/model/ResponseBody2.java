/*
 * Inner body of an ApiResult, holding a request ID, raw JSON data and an optional Error; success
 * means no Error object.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.JsonElement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseBody2 {

    @Expose
    @SerializedName("RequestId")
    public String requestId;

    /**
     * Gson fills this from a Data field, or from TRTCParams as an alternate name, so replies
     * carrying TRTCParams land here too. It is kept as an untyped JsonElement that callers
     * convert.
     */
    @Expose
    @SerializedName(value = "Data", alternate = "TRTCParams")
    public JsonElement data;

    @Expose
    @SerializedName("Error")
    public ApiError error;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public ApiError getError() {
        return error;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Success depends only on Error being null, so a reply with no Data still counts as success.
     */
    public boolean isSuccess() {
        return error == null;
    }

}
