/*
 * Top-level reply holding an integer code, a message and a ResponseBody2; success means code 0.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResult {

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("data")
    public ResponseBody2 data;

    /**
     * Gson calls this no-arg constructor, so a reply with no code keeps -1 and isSuccess returns
     * false.
     */
    public ApiResult() {
        code = -1;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ResponseBody2 data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResponseBody2 getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Checks only the outer code; the body's own Error field is judged separately by
     * ResponseBody2.isSuccess.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
