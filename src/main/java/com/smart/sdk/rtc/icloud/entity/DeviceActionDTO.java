/*
 * Builds a device action request from product and device ids, an action id and an inputParams
 * object, with rtcType defaulting to "TRTC". Setters return this so a request is built by
 * chaining, and the setData overloads add entries to inputParams by key. unlock fills the action
 * id and three parameters in one step. The deviceId field is reached through getDeviceName and
 * setDeviceName.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceActionDTO {
	@Expose
	@SerializedName("productId")
	public String productId;
	@Expose
	@SerializedName("deviceId")
	public String deviceId;
	@Expose
	@SerializedName("actionId")
	public String actionId;
	/**
	 * Starts as an empty object so setData works without setInputParams; setInputParams replaces
	 * it, and after a null is passed there the next setData throws NullPointerException.
	 */
	@Expose
	@SerializedName("inputParams")
	public JsonObject inputParams = new JsonObject();
	@Expose
	@SerializedName("rtcType")
	public String rtcType = "TRTC";

	public DeviceActionDTO() {
	}

	// Accepts an id of the form "productId/deviceName"
	public DeviceActionDTO(String string) {
		String[] deviceIdStrings = string.split("/");
		// "a/b" gives product "a" and device "b"; "a", "a/b/c" or "a/" (split drops the trailing
		// empty part) leave both fields null.
		if (deviceIdStrings.length == 2) {
			this.productId = deviceIdStrings[0];
			this.deviceId = deviceIdStrings[1];
		}
	}

	public DeviceActionDTO(String productId, String deviceId) {
		this.productId = productId;
		this.deviceId = deviceId;
	}

	public String getActionId() {
		return actionId;
	}

	public String getDeviceName() {
		return deviceId;
	}

	public JsonObject getInputParams() {
		return inputParams;
	}

	public String getProductId() {
		return productId;
	}

	public String getRtcType() {
		return rtcType;
	}

	public DeviceActionDTO setActionId(String actionId) {
		this.actionId = actionId;
		return this;
	}

	/**
	 * JsonObject add and addProperty replace an existing key, so a repeated key keeps the last
	 * value.
	 */
	public DeviceActionDTO setData(String key, JsonElement data) {
		inputParams.add(key, data);
		return this;
	}

	public DeviceActionDTO setData(String key, Boolean data) {
		inputParams.addProperty(key, data);
		return this;
	}

	public DeviceActionDTO setData(String key, Number data) {
		inputParams.addProperty(key, data);
		return this;
	}

	public DeviceActionDTO setData(String key, String data) {
		inputParams.addProperty(key, data);
		return this;
	}

	public DeviceActionDTO setDeviceName(String deviceName) {
		this.deviceId = deviceName;
		return this;
	}

	public DeviceActionDTO setInputParams(JsonObject inputParams) {
		this.inputParams = inputParams;
		return this;
	}

	public DeviceActionDTO setProductId(String productId) {
		this.productId = productId;
		return this;
	}

	public DeviceActionDTO setRtcType(String rtcType) {
		this.rtcType = rtcType;
		return this;
	}

	/**
	 * Overwrites actionId and adds "action", "userid" and "roomid" on top of whatever inputParams
	 * already holds.
	 */
	public DeviceActionDTO unlock(int action, String userId, String roomId) {
		actionId = "unlock_door";
		inputParams.addProperty("action", action);
		inputParams.addProperty("userid", userId);
		inputParams.addProperty("roomid", roomId);
		return this;
	}
}
