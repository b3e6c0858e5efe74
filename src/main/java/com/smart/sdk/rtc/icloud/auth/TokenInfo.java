package com.smart.sdk.rtc.icloud.auth;

import unnamed.hl;
import unnamed.vn0;

/**
 * Holds the access and refresh tokens with their type and lifetime, plus user details and tenant,
 * account and status fields.
 */
public class TokenInfo {
	@hl
	@vn0("access_token")
	public String accessToken;
	@hl
	@vn0("expires_in")
	public int expiresIn;
	@hl
	@vn0("token_type")
	public String tokenType;
	@hl
	@vn0("refresh_token")
	public String refreshToken;
	@hl
	@vn0("user_info")
	public UserInfo userInfo;

	@hl
	public String tenantId;
	@hl
	public String accountName;

	/**
	 * status stays 0 until setStatus is called.
	 */
	@hl
	public int status = 0;
	/**
	 * A boxed Boolean, so null means validity was never set, which is different from false.
	 * Callers must check for null before unboxing.
	 */
	@hl
	public Boolean valid;

	public String getAccessToken() {
		return accessToken;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public Boolean getValid() {
		return valid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getTokenType() {
		return tokenType;
	}

	public int getStatus() {
		return status;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

}
