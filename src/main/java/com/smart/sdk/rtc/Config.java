package com.smart.sdk.rtc;

import android.content.Context;

/**
 * Parameters for RTCSdk.init. appKey and appSecret are the IoT Explorer app credentials. env is
 * null (production), "preview" or "test"; rtcEndpoint and productId, when set, override the
 * environment's defaults, and explorerUrl and pushUrl the IoT Explorer API and push websocket hosts.
 */
public final class Config {

    private final Context context;
    private String appKey;
    private String appSecret;
    private String env;
    private String rtcEndpoint;
    private String productId;
    private String explorerUrl;
    private String pushUrl;

    public Config(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Config setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public Config setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public Config setEnv(String env) {
        this.env = env;
        return this;
    }

    public Config setRtcEndpoint(String rtcEndpoint) {
        this.rtcEndpoint = rtcEndpoint;
        return this;
    }

    public Config setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public Config setExplorerUrl(String explorerUrl) {
        this.explorerUrl = explorerUrl;
        return this;
    }

    public Config setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getEnv() {
        return env;
    }

    public String getRtcEndpoint() {
        return rtcEndpoint;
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
}
