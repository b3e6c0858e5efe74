/*
 * Wraps a CallData payload with the sender's notify source and device alias. Its status, result
 * and session getters forward to that payload, so they need data to be set. The alias is read as
 * "user/house": when notifySource is not 1, its first part names the caller and its second part
 * the house, while with the default source of 1 both read as empty.
 */
package com.smart.sdk.rtc.iotrtc.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.smart.sdk.rtc.icloud.entity.DeviceIdDTO;

import java.util.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallMessage extends DeviceIdDTO implements Cloneable {
    @Expose
    @SerializedName("notifySource")
    public int notifySource = 1;

    @Expose
    @SerializedName("deviceAlias")
    public String deviceAlias;

    @Expose
    @SerializedName("deviceData")
    public CallData data;

    public String getCallHouseDesc() {
        if (notifySource != 1 && !TextUtils.isEmpty(deviceAlias)) {
            String[] str = deviceAlias.split("/");
            // For "a/b" this gives "b"; an alias with no slash splits into one part and gives "".
            if (str.length >= 2) {
                return str[1];
            } else {
                return "";
            }
        }
        return "";
    }

    public int getCallResult() {
        return data.getCallResult();
    }

    public CallData getData() {
        return data;
    }

    /**
     * 设备昵称，保存为 用户名/房源
     */
    public String getDeviceAlias() {
        return deviceAlias;
    }

    /**
     * 默认为1
     */
    public int getNotifySource() {
        return notifySource;
    }

    public String getCallUserName() {
        if (notifySource != 1 && !TextUtils.isEmpty(deviceAlias)) {
            String[] str = deviceAlias.split("/");
            // For "a/b" this gives "a", and an alias with no slash is returned whole; an alias
            // made only of slashes splits into no parts and gives "".
            if (str.length >= 1) {
                return str[0];
            } else {
                return "";
            }
        }
        return "";
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        CallMessage message = (CallMessage) super.clone();
        // Copies the payload as well, so setters on the clone's data leave this message unchanged;
        // CallData.clone is itself shallow.
        message.data = (CallData) getData().clone();
        return message;
    }

    public int getCallStatus() {
        return data.getCallStatus();
    }

    public String getSessionId() {
        return data.getSessionId();
    }

    public boolean isSameSession(CallMessage other) {
        // parseString gives "" for a missing session id, so two messages that both lack one count
        // as the same session.
        return Objects.equals(data.getSessionId(), other.getData().getSessionId());
    }

    public void setData(CallData data) {
        this.data = data;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public void setNotifySource(int notifySource) {
        this.notifySource = notifySource;
    }
}
