package com.smart.sdk.rtc.icloud.entity;

import unnamed.hl;
import unnamed.vn0;

public class CallRegainDTO {
	@hl
	@vn0("callerId")
	public String callerId;
	@hl
	@vn0("sessionId")
	public String sessionId;

	public CallRegainDTO() {
	}

	/**
	 * Only callerId is set here; sessionId stays null until setSessionId is called.
	 */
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
