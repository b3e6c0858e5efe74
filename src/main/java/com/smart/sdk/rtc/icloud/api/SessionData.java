/*
 * Extends UserTokenInfo with an access token and a secret key. IoTExplorerClient sends the first
 * as AppKey and signs requests with the second.
 */
package com.smart.sdk.rtc.icloud.api;

import com.smart.sdk.rtc.icloud.api.model.UserTokenInfo;

public class SessionData extends UserTokenInfo {
    public String accessToken;
    public String secretKey;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
