/*
 * Holds the parameters needed to join a call room; enterRoom in TRTCCallingImpl copies the app id,
 * user id, signature and room id into the SDK's room parameters and passes callType as the scene.
 * The four annotated fields map to the JSON keys given, while callType has no @Expose, so a Gson
 * instance set to require that annotation leaves it at 0.
 */
package com.smart.sdk.rtc.trtc.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 开始通话需要的参数
 */
public class TRTCRoomKey {
    /* 应用在实时音视频中心的id */
    @Expose
    @SerializedName("SdkAppId")
    public int    sdkAppId = 0;
    /* 用户id */
    @Expose
    @SerializedName("UserId")
    public String userId = "";
    /* 用户签名 */
    @Expose
    @SerializedName("UserSig")
    public String userSig = "";
    /* 房间号 */
    @Expose
    @SerializedName("StrRoomId")
    public String roomId = "";
    /* 通话类型 */
    public int callType = 0;

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getCallType() {
        return callType;
    }


    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
