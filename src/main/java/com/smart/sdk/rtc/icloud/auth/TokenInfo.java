/*
 * Holds a token response as Gson maps it: the snake_case JSON keys access_token, expires_in,
 * token_type, refresh_token and user_info fill camelCase fields, while tenantId, accountName,
 * status and valid use their own field names. Every field carries @Expose, so a Gson built to
 * require that annotation still reads and writes all of them. The getters and setters only read or
 * assign fields.
 */
package com.smart.sdk.rtc.icloud.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenInfo {
	@Expose
	@SerializedName("access_token")
	public String accessToken;
	@Expose
	@SerializedName("expires_in")
	public int expiresIn;
	@Expose
	@SerializedName("token_type")
	public String tokenType;
	@Expose
	@SerializedName("refresh_token")
	public String refreshToken;
	@Expose
	@SerializedName("user_info")
	public UserInfo userInfo;

	@Expose
	public String tenantId;
	@Expose
	public String accountName;

	/**
	 * status starts at 0 when the JSON lacks it, while valid is a Boolean and stays null rather
	 * than false when absent.
	 */
	@Expose
	public int status = 0;
	@Expose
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
