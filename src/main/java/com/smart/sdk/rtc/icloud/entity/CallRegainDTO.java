/*
 * Carries a caller id and a session id under the same JSON names as the fields; the one-argument
 * constructor sets only the caller, leaving sessionId null until setSessionId is called.
 */
package com.smart.sdk.rtc.icloud.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallRegainDTO {
	@Expose
	@SerializedName("callerId")
	public String callerId;
	@Expose
	@SerializedName("sessionId")
	public String sessionId;

	public CallRegainDTO() {
	}

	public CallRegainDTO(String callerId) {
		this.callerId = callerId;
	}

	public String getCallerId() {
		return callerId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
