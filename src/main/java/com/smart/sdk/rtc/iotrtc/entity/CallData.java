/*
 * Holds the fields of a call notification, each kept as a Gson JsonElement so it can arrive either
 * as a bare JSON value or as an object carrying the value under "Value". Setters wrap plain Java
 * values in a JsonPrimitive or JsonArray. Getters unwrap them through parseInt, parseString,
 * parseBoolean and parseObject, which fall back to a default when a field is null or has an
 * unexpected shape. With a Gson that excludes unannotated fields, only the @Expose fields are
 * mapped, so sourceDesc stays local. Room parameters travel as a JSON string inside trtcParam.
 */
package com.smart.sdk.rtc.iotrtc.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smart.sdk.rtc.trtc.entity.TRTCRoomKey;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonPrimitive;

public class CallData implements Cloneable {
    /**
     * 调用该数据的源描述
     */
    public String sourceDesc;

    @Expose
    @SerializedName("call_result")
    public JsonElement callResult;

    @Expose
    @SerializedName("sessionid")
    public JsonElement sessionId;

    @Expose
    @SerializedName("_sys_video_call_status")
    public JsonElement callStatus;

    @Expose
    @SerializedName("_sys_userid")
    public JsonElement userId;

    @Expose
    @SerializedName("talk_user")
    public JsonElement talkUser;

    /**
     * 呼叫的超时的时间
     */
    @Expose
    @SerializedName("timeout_call")
    public JsonElement callTimeout;

    @Expose
    @SerializedName("timeout_talk")
    public JsonElement talkTimeout;

    @Expose
    @SerializedName("call_target_project")
    public JsonElement callTargetProject;

    @Expose
    @SerializedName("call_target")
    public JsonElement callTarget;

    @Expose
    @SerializedName("call_userlist")
    public JsonElement callUserList;

    @Expose
    @SerializedName("call_mode")
    public JsonElement callMode;

    @Expose
    @SerializedName("call_picurl")
    public JsonElement callPicture;

    @Expose
    @SerializedName("trtcParam")
    public JsonElement trtcParam;

    @Expose
    @SerializedName("monitor_flag")
    public JsonElement monitorFlag;

    /**
     * Missing fields read as 0.
     */
    public final int parseInt(JsonElement element) {
        return parseIntOrDefault(element, 0);
    }

    /**
     * 5, "5" and {"Value": 5} all give 5; a null field, JSON null or an array gives defaultValue.
     * A non-numeric string throws NumberFormatException, and an object without a Value member
     * throws as well.
     */
    public final int parseIntOrDefault(JsonElement element, int defaultValue) {
        if (element == null) {
            return defaultValue;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsInt();
        }

        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("Value").getAsInt();
        }
        return defaultValue;

    }

    public final <T> T parseObject(JsonElement element, Type classOfT) {
        if (element == null) {
            return null;
        }
        if (element.isJsonArray()) {
            return new Gson().fromJson(element, classOfT);
        }
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            if (obj.has("Value")) {
                return new Gson().fromJson(obj.get("Value").getAsString(), classOfT);
            } else {
                return new Gson().fromJson(obj, classOfT);
            }

        } else {
            return null;
        }
    }

    /**
     * Sets only project, target and description; all other fields keep their previous values.
     */
    public void callHouse(String targetProject, String callTarget, String sourceDesc) {
        this.callTargetProject = new JsonPrimitive(targetProject);
        this.callTarget = new JsonPrimitive(callTarget);
        this.sourceDesc = sourceDesc;
    }

    /**
     * Leaves callTargetProject as it was, so a value from an earlier callHouse stays in place.
     */
    public void callUser(String userId, String sourceDesc) {
        this.callTarget = new JsonPrimitive(userId);
        this.sourceDesc = sourceDesc;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the JsonElement instances, but setters replace a field
        // with a new element, so setting a field on one copy leaves the other unchanged.
        return super.clone();
    }

    /**
     * 设置呼叫方式
     */
    public void setCallMode(Integer mode) {
        this.callMode = new JsonPrimitive(mode);
    }

    /**
     * Takes the same shapes as parseIntOrDefault; a non-boolean primitive is read through its
     * string, so "TRUE" gives true while the number 1 gives false.
     */
    public final boolean parseBooleanOrDefault(JsonElement element, boolean defaultValue) {
        if (element == null) {
            return defaultValue;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsBoolean();
        }

        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("Value").getAsBoolean();
        }
        return defaultValue;

    }

    public void setCallPicture(String imgurl) {
        this.callPicture = new JsonPrimitive(imgurl);
    }

    public void setCallResult(Integer callResult) {
        this.callResult = new JsonPrimitive(callResult);
    }

    public void setCallStatus(int status) {
        this.callStatus = new JsonPrimitive(status);
    }

    public void setCallTarget(String callTarget) {
        this.callTarget = new JsonPrimitive(callTarget);
    }

    public void setCallTargetProject(String callTargetProject) {
        this.callTargetProject = new JsonPrimitive(callTargetProject);
    }

    public void setCallTimeout(Integer callTimeout) {
        this.callTimeout = new JsonPrimitive(callTimeout);
    }

    public void setCallUserList(List<String> callUserList) {

        // A null or empty list leaves the current callUserList unchanged rather than clearing it.
        if (callUserList != null && callUserList.size() != 0) {
            JsonArray jsonArray = new JsonArray();
            for (String userId : callUserList) {
                jsonArray.add(userId);
            }
            this.callUserList = jsonArray;
        }
    }

    public void setMonitorFlag(boolean monitorFlag) {
        this.monitorFlag = new JsonPrimitive(monitorFlag);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = new JsonPrimitive(sessionId);
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public void setTalkTimeout(Integer talkTimeout) {
        this.talkTimeout = new JsonPrimitive(talkTimeout);
    }

    public void setTalkUser(String talkUser) {
        this.talkUser = new JsonPrimitive(talkUser);
    }

    public void setTrtcParam(TRTCRoomKey TRTCRoomKey) {
        String json = new Gson().toJson(TRTCRoomKey);
        // Stored as a JSON string, not a nested object; getTrtcParam parses that string back into
        // a TRTCRoomKey.
        this.trtcParam = new JsonPrimitive(json);
    }

    public void setUserId(String userId) {
        this.userId = new JsonPrimitive(userId);
    }

    /**
     * 获取通话模式
     */
    public Integer getCallMode() {
        // Gives -1 when the field is missing, whereas call status and call result fall back to 0.
        return parseIntOrDefault(callMode, -1);
    }

    public int getCallStatus() {
        return parseInt(callStatus);
    }

    public String getCallPicture() {
        return parseString(callPicture);
    }

    /**
     * 获取通话结果
     */
    public Integer getCallResult() {
        return parseInt(callResult);
    }

    /**
     * 源描述
     */
    public String getSourceDesc() {
        return sourceDesc;
    }

    /**
     * 被呼叫的对象，即 {@link CallData#callHouse(String, String, String)} 中的 callTarget
     */
    public String getCallTarget() {
        return parseString(callTarget);
    }

    /**
     * 呼叫目标所属项目，即 {@link CallData#callHouse(String, String, String)} 中的 targetProject
     */
    public String getCallTargetProject() {
        return parseString(callTargetProject);
    }

    /**
     * 呼叫超时时间
     */
    public int getCallTimeout() {
        // Gives 60 when the field is missing; getTalkTimeout uses 90 in the same way.
        return parseIntOrDefault(callTimeout, 60);
    }

    public List<String> getCallUserList() {
        // setCallUserList stores a JsonArray, so parseObject takes its array branch here; an unset
        // list gives null.
        return parseObject(callUserList, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * 是否是监控
     */
    public boolean getMonitorFlag() {
        return parseBoolean(monitorFlag);
    }

    /**
     * 会话ID
     */
    public String getSessionId() {
        return parseString(sessionId);
    }

    /**
     * 对话超时时间
     */
    public int getTalkTimeout() {
        return parseIntOrDefault(talkTimeout, 90);
    }

    public String getTalkUser() {
        return parseString(talkUser);
    }

    public TRTCRoomKey getTrtcParam() {
        String json = parseString(trtcParam);
        // parseString gives "" for a missing field, so an unset trtcParam returns null instead of
        // reaching Gson.
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, TRTCRoomKey.class);
        }
        return null;
    }

    /**
     * Never returns null: a missing field, JSON null or an array gives an empty string.
     */
    public final String parseString(JsonElement element) {
        if (element == null) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }

        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("Value").getAsString();
        }
        return "";
    }

    public String getUserId() {
        return parseString(userId);
    }

    public final boolean parseBoolean(JsonElement element) {
        return parseBooleanOrDefault(element, false);
    }
}
