/*
 * Holds a token and its expiry in epoch seconds, filled from JSON by Gson and checked by
 * isExpired.
 */
package com.smart.sdk.rtc.icloud.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessTokenInfo {

    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("expireAt")
    public long expireAt;

    public AccessTokenInfo() {
    }

    /**
     * Resets to a state that isExpired always reports as expired.
     */
    public void clear() {
        this.token = null;
        this.expireAt = 0;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public String getToken() {
        return token;
    }

    /** The expiry time is given in seconds. */
    public boolean isExpired() {
        if (token == null || token.length() == 0) {
            return true;
        }
        // Scales expireAt to milliseconds before comparing: with expireAt 100, the token counts as
        // expired once the clock passes 100000 ms, and at exactly that instant it does not yet
        // count as expired.
        return System.currentTimeMillis() > expireAt * 1000;
    }
}
