/*
 * Access token info extended with a user ID.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserTokenInfo extends AccessTokenInfo {

    @Expose
    @SerializedName("userId")
    public String userId;

    /**
     * Copies the token and expiry from another info, or clears them when given null; userId is
     * left unchanged in both cases.
     */
    public void copyFrom(AccessTokenInfo tokenInfo) {
        if (tokenInfo == null) {
            clear();
        } else {
            setToken(tokenInfo.getToken());
            setExpireAt(tokenInfo.getExpireAt());
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

}
