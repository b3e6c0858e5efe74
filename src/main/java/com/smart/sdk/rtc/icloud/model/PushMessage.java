/*
 * Carries one push message as a Gson-mapped bean with plain getters and setters. Every field is
 * marked @Expose with its JSON key, so a Gson built to skip unexposed fields still reads and
 * writes all nine.
 */
package com.smart.sdk.rtc.icloud.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushMessage {

    /**
     * Starts at the creation time in milliseconds. When Gson builds the object through its
     * no-argument constructor, this default stays unless the JSON has "ts".
     */
    @Expose
    @SerializedName("ts")
    public long timestamp = System.currentTimeMillis();
    @Expose
    @SerializedName("msgType")
    public String msgType;
    @Expose
    @SerializedName("payload")
    public String payload;
    /**
     * Held separately from payload; nothing here derives it from the payload's length.
     */
    @Expose
    @SerializedName("payloadLen")
    public int payloadLen;
    @Expose
    @SerializedName("msgId")
    public String msgId;
    @Expose
    @SerializedName("deviceName")
    public String deviceName;
    @Expose
    @SerializedName("productId")
    public String productId;
    /**
     * Stays 0 until a setter or the JSON provides a value.
     */
    @Expose
    @SerializedName("productType")
    public int productType = 0;
    @Expose
    @SerializedName("sourceDesc")
    public String sourceDesc;

    public String getDeviceName() {
        return deviceName;
    }

    public void setPayloadLen(int payloadLen) {
        this.payloadLen = payloadLen;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getPayloadLen() {
        return payloadLen;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public int getProductType() {
        return productType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }
}
