package com.smart.sdk.rtc.icloud.api.model;

import unnamed.hl;
import unnamed.vn0;

public class ApiError {

    public static final String INTERNAL_ERROR = "InternalError";
    public static final String INVALID_PARAMETER = "InvalidParameterValue";
    /**
     * Starts with INVALID_PARAMETER, so compare codes with equals. A prefix test on
     * INVALID_PARAMETER would also catch this one.
     */
    public static final String INVALID_ACCESS_TOKEN = "InvalidParameterValue.InvalidAccessToken";

    @hl
    @vn0("Code")
    public String code;

    @hl
    @vn0("Message")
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
