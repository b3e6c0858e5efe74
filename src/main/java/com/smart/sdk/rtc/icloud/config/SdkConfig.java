/*
 * Holds the SDK's process-wide settings in one shared instance. init copies a Config's context,
 * app key and secret into it, then uses setEnv to pick server addresses and client credentials for
 * the named environment. Non-null Config values then override the endpoint, product and push
 * fields, and init finally opens the login store. The login helpers read and write one saved
 * TokenInfo through that store, and buildBasicAuth turns the saved access token and status into a
 * header value. Any login method that goes through loginStore needs init to have run first.
 */
package com.smart.sdk.rtc.icloud.config;

import android.content.Context;

import com.smart.sdk.rtc.Config;
import com.smart.sdk.rtc.icloud.api.SessionData;
import com.smart.sdk.rtc.icloud.api.util.ByteCodec;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;
import com.smart.sdk.rtc.icloud.storage.UserTokenDao;

import java.nio.charset.StandardCharsets;

/**
 * 配置中心。
 */

public class SdkConfig {

    public Context context;

    public String baseUrl;
    public String rtcEndpoint = "https://icloud.vendor.example/talkbackprod/";
    public String clientKey;
    public String productId = "APP#Andorid";
    public String explorerUrl = "https://iot.cloud.tencent.com/api/exploreropen/";
    public String pushUrl = "wss://iot.cloud.tencent.com/iotstudio_v2_weapp_1";
    /**
     * init puts the app key into this object as its access token and the app secret as its secret
     * key.
     */
    public SessionData authConfig = new SessionData();
    public UserTokenDao loginStore;

    public static SdkConfig getInstance() {
        return Holder.getInstance();
    }

    public void init(Config cfg) {
        this.context = cfg.getContext();
        authConfig.setAccessToken(cfg.getAppKey());
        authConfig.setSecretKey(cfg.getAppSecret());

        // setEnv runs before the override checks because it rewrites rtcEndpoint for any non-null
        // environment. With env "test" and no endpoint in the Config, rtcEndpoint ends as the test
        // endpoint chosen by setEnv; an endpoint given in the Config replaces it.
        this.setEnv(cfg.getEnv());
        if (null != cfg.getRtcEndpoint()) {
            this.rtcEndpoint = cfg.getRtcEndpoint();
        }
        if (null != cfg.getProductId()) {
            this.productId = cfg.getProductId();
        }
        if (null != cfg.getExplorerUrl()) {
            this.explorerUrl = cfg.getExplorerUrl();
        }
        if (null != cfg.getPushUrl()) {
            this.pushUrl = cfg.getPushUrl();
        }

        // Created last; until then getLoginDisplay and getRefreshToken return "".
        loginStore = new UserTokenDao(context);
    }

    /**
     * Changes the caller's token in place, setting its status to 0, and writes it back as the
     * saved login. Requires init to have created loginStore.
     */
    public void clearLogin(TokenInfo token) {
        token.setStatus(0);
        loginStore.saveLoginInfo(token);
    }

    /**
     * Builds a fresh TokenInfo with the user id as access token and deviceId as status, and saves
     * it as the login record.
     */
    public void saveLogin(String userId, int deviceId) {
        TokenInfo userToken = new TokenInfo();
        userToken.setAccessToken(userId);
        userToken.setStatus(deviceId);
        loginStore.saveLoginInfo(userToken);
    }

    public String getCredentials() {
        return credentials;
    }

    /**
     * Joins the saved token type and access token with one space, e.g. type "Bearer" and token
     * "abc" give "Bearer abc". It is also empty when the store holds no login.
     */
    public String getLoginDisplay() {
        if (loginStore == null || loginStore.getLoginInfo() == null) {
            return "";
        }
        TokenInfo info = loginStore.getLoginInfo();
        return info.getTokenType() + " " + info.getAccessToken();
    }

    /**
     * Joins the saved access token and status with a colon, encodes the UTF-8 bytes with ByteCodec
     * and prefixes "Basic ". For example, token "u1" with status 3 encodes "u1:3". Needs init and
     * a saved login first.
     */
    public String buildBasicAuth() {
        TokenInfo token = loginStore.getLoginInfo();
        String auth = token.getAccessToken() + ":" + token.getStatus();
        byte[] encode = ByteCodec.getEncoder().encode(auth.getBytes(StandardCharsets.UTF_8));
        return "Basic " + new String(encode, StandardCharsets.UTF_8);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRtcEndpoint() {
        return rtcEndpoint;
    }

    public Context getContext() {
        return context;
    }

    public SessionData getAuthConfig() {
        return authConfig;
    }

    public String getRefreshToken() {
        if (loginStore == null) {
            return "";
        }
        if (loginStore.getLoginInfo() == null) {
            return "";
        }
        return loginStore.getLoginInfo().getRefreshToken();
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getProductId() {
        return productId;
    }

    public String getExplorerUrl() {
        return explorerUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * Sets credentials and baseUrl for the environment. A null env sets the default pair but
     * leaves rtcEndpoint as it was, while each switch branch also resets rtcEndpoint. Any string
     * other than "preview" or "test", such as "prod", takes the default branch.
     */
    public void setEnv(String env) {
        if (env == null) {
            this.credentials = "<client_id>:<client_secret>";
            this.baseUrl = "https://icloud.vendor.example/";
            return;
        }
        switch (env) {
            case "preview":
                this.credentials = "<client_id>:<client_secret>";
                this.baseUrl = "https://icloud.vendor.example/preprd/";
                this.rtcEndpoint = "https://icloud.vendor.example/talkbackpre/";
                break;
            case "test":
                this.credentials = "<test_client_id>:<test_client_secret>";
                this.baseUrl = "https://testcloud.vendor.example/";
                this.rtcEndpoint = "https://testcloud.vendor.example/talkbacktest/";
                break;
            default:
                this.credentials = "<client_id>:<client_secret>";
                this.baseUrl = "https://icloud.vendor.example/";
                this.rtcEndpoint = "https://icloud.vendor.example/talkbackprod/";
                break;
        }

    }

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private SdkConfig() {
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Set only by setEnv and read through getCredentials; null until setEnv has run.
     */
    public String credentials;

    /**
     * The JVM initializes Holder once, on its first access, so instance is created then and every
     * getInstance call returns that same object.
     */
    public static class Holder {
        public final static SdkConfig instance = new SdkConfig();

        public static SdkConfig getInstance() {
            return instance;
        }
    }

}
