/*
 * Keeps a combined device id of the form "productId/deviceName" and its two parts in step: setting
 * either form fills the other, and each getter derives a missing value from the other form when it
 * is read.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceIdDTO {
	@Expose
	@SerializedName("productId")
	public String productId;
	@Expose
	@SerializedName("deviceName")
	public String deviceName;
	@Expose
	@SerializedName("deviceId")
	public String deviceId;

	public DeviceIdDTO() {
	}

	public DeviceIdDTO(String deviceId) {
		setDeviceId(deviceId);
	}

	public DeviceIdDTO(String productId, String deviceName) {
		setDeviceId(productId, deviceName);
	}

	public String getDeviceId() {
		// Builds the id only when both parts are present; otherwise the stored value, possibly
		// null, is returned.
		if (deviceId == null && productId != null && deviceName != null) {
			setDeviceId(productId, deviceName);
		}
		return deviceId;
	}

	public String getDeviceName() {
		// E.g. a deviceId of "p1/d1" read from JSON without deviceName yields "d1" here; an id
		// that does not split into exactly two parts leaves it null.
		if (deviceName == null && deviceId != null) {
			setDeviceId(deviceId);
		}
		return deviceName;
	}

	public String getProductId() {
		if (productId == null && deviceId != null) {
			setDeviceId(deviceId);
		}
		return productId;
	}

	// The device id has the form "productId/deviceName"
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		// A null id throws NullPointerException here; when the split fails the id is still stored
		// and earlier parts stay as they were.
		String[] deviceIdStrings = deviceId.split("/");
		if (deviceIdStrings.length == 2) {
			this.productId = deviceIdStrings[0];
			this.deviceName = deviceIdStrings[1];
		}
	}

	public void setDeviceId(String productId, String deviceName) {
		this.productId = productId;
		this.deviceName = deviceName;
		// Null parts are joined as the text "null", e.g. "p1/null".
		this.deviceId = productId + "/" + deviceName;
	}
}
