/*
 * Error object with Code and Message fields as carried in a response body, plus named code
 * strings.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiError {

    public static final String INTERNAL_ERROR = "InternalError";
    public static final String INVALID_PARAMETER = "InvalidParameterValue";
    /**
     * This code starts with the INVALID_PARAMETER string followed by a dot-separated suffix, so a
     * prefix check against INVALID_PARAMETER also matches it.
     */
    public static final String INVALID_ACCESS_TOKEN = "InvalidParameterValue.InvalidAccessToken";

    @Expose
    @SerializedName("Code")
    public String code;

    @Expose
    @SerializedName("Message")
    public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
