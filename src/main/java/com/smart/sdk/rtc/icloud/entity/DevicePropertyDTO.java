/*
 * Extends the device id with a deviceData object of properties and an alias. Reads expect each
 * property to be an object whose "Value" member holds the value, and the overloads with a default
 * fall back when the key or member is missing. setProperty stores the given value directly under
 * the key. The deprecated call helpers read or write fixed property keys through these methods.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonPrimitive;

public class DevicePropertyDTO extends DeviceIdDTO {
	@Expose
	@SerializedName("deviceData")
	public JsonObject deviceData = new JsonObject();

	@Expose
	@SerializedName("deviceAlias")
	public String deviceAlias;

	public DevicePropertyDTO() {
	}

	public DevicePropertyDTO(String string) {
		super(string);
	}

	public DevicePropertyDTO(String productId, String deviceName) {
		super(productId, deviceName);
	}

	/**
	 * Sets video call status 2 with the user id; hangup writes 0 to the same key and busy writes
	 * call_result 6.
	 */
	@Deprecated
	public DevicePropertyDTO accept(String userId) {
		setProperty("_sys_video_call_status", 2);
		setProperty("_sys_userid", userId);
		return this;
	}

	@Deprecated
	public DevicePropertyDTO busy(String userId) {
		setProperty("call_result", 6);
		setProperty("_sys_userid", userId);
		return this;
	}

	@Deprecated
	public int getAudioCallStatus() {
		return getPropertyValue("_sys_audio_call_status", -1);
	}

	@Deprecated
	public String getCallPicture() {
		return getPropertyValue("call_picurl", "");
	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public JsonObject getDeviceData() {
		return deviceData;
	}

	@Deprecated
	public String getHouseId() {
		return getPropertyValue("call_target", "");
	}

	@Deprecated
	public String getProjectId() {
		return getPropertyValue("call_target_project", "");
	}

	public int getPropertyValue(String key, int defaultValue) {
		JsonElement value = getPropertyValue(key);
		// A missing key, missing "Value" or explicit JSON null gives the default, e.g.
		// getVideoCallStatus returns -1; getAsInt throws on a value that is not numeric.
		return value.isJsonNull() ? defaultValue : value.getAsInt();
	}

	// Each property is stored as an object whose "Value" member holds the value
	public JsonElement getPropertyValue(String key) {
		if (deviceData.has(key)) {
			// getAsJsonObject casts, so a present property that is not a JSON object throws
			// ClassCastException.
			JsonObject propertyValue = deviceData.getAsJsonObject(key);
			if (propertyValue.has("Value")) {
				return propertyValue.get("Value");
			}
		}
		// Returns JsonNull.INSTANCE rather than null so callers can test isJsonNull without a null
		// check.
		return JsonNull.INSTANCE;
	}

	public String getPropertyValue(String key, String defaultValue) {
		JsonElement value = getPropertyValue(key);
		return value.isJsonNull() ? defaultValue : value.getAsString();
	}

	@Deprecated
	public String getSessionId() {
		return getPropertyValue("sessionid", "");
	}

	@Deprecated
	public String getTalkUser() {
		return getPropertyValue("talk_user", "");
	}

	@Deprecated
	public int getVideoCallStatus() {
		return getPropertyValue("_sys_video_call_status", -1);
	}

	@Deprecated
	public DevicePropertyDTO hangup(String userId) {
		setProperty("_sys_video_call_status", 0);
		setProperty("_sys_userid", userId);
		return this;
	}

	@Deprecated
	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	public DevicePropertyDTO setDeviceData(JsonObject deviceData) {
		this.deviceData = deviceData;
		return this;
	}

	public DevicePropertyDTO setProperty(String key, JsonElement value) {
		deviceData.add(key, value);
		return this;
	}

	public DevicePropertyDTO setProperty(String key, Boolean value) {
		// A null argument is stored as JsonNull, so the key is present with a JSON null value
		// rather than omitted.
		return setProperty(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
	}

	public DevicePropertyDTO setProperty(String key, Number value) {
		return setProperty(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
	}

	public DevicePropertyDTO setProperty(String key, String value) {
		return setProperty(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
	}

	@Deprecated
	public DevicePropertyDTO unlock() {
		return setProperty("unlock", 1);
	}
}
