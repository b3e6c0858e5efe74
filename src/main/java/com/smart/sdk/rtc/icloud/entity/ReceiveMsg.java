/*
 * Wraps a received message whose params field is itself a JSON string; parse keeps the Gson
 * instance so getParams(Class) can decode params later with the same settings.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiveMsg {
	@Expose
	@SerializedName("params")
	public String params;
	@Expose
	@SerializedName("push")
	public boolean push;
	@Expose
	@SerializedName("action")
	public String action;
	public Gson gson;

	public static ReceiveMsg parse(Gson gson, String json) {
		ReceiveMsg msg = gson.fromJson(json, ReceiveMsg.class);
		msg.gson = gson;
		return msg;
	}

	public String getAction() {
		return action;
	}

	public <T> T getParams(Class<T> classOfT) {
		return gson.fromJson(params, classOfT);
	}

	public String getParams() {
		return params;
	}

	public boolean isPush() {
		return push;
	}
}
