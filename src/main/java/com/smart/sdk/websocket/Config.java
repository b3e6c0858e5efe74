/*
 * Settings for WebSocketManager.configure, made only through the nested Builder. Defaults are the
 * "WebSocket" log tag, a 10-second reconnect delay and a plain OkHttpClient.
 */
package com.smart.sdk.websocket;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class Config {

    public String logTag = "WebSocket";                       // 日志TAG标识
    public long reconnectInterval = 10;                       // 重连间隔设置
    public TimeUnit reconnectUnit = TimeUnit.SECONDS;         // 重连间隔时间单位
    public OkHttpClient client = new OkHttpClient();          // OkHttpClient client：okhttp client实例

    public SSLSocketFactory sslSocketFactory;                 // SSLSocketFactory sslSocketFactory：自定义实现SSLSocketFactory
    public X509TrustManager trustManager;                     // X509TrustManager trustManager：x509信任管理器

    private Config() {
    }

    /**
     * Each setter changes one Config held by the builder, and build returns that same object, so
     * calling a setter after build still changes a Config already passed on.
     */
    public final static class Builder {

        private final Config config = new Config();

        public Builder setLogTag(String logTag) {
            config.logTag = logTag;
            return this;
        }

        public Builder setReconnectInterval(long reconnectInterval, TimeUnit reconnectUnit) {
            config.reconnectInterval = reconnectInterval;
            config.reconnectUnit = reconnectUnit;
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            config.client = client;
            return this;
        }

        /**
         * configure applies these only when both are non-null; when either is missing, the client
         * is used as given.
         */
        public Builder setSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            config.sslSocketFactory = sslSocketFactory;
            config.trustManager = trustManager;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
