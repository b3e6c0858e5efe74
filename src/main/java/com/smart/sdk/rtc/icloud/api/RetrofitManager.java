/*
 * Process-wide cache of Retrofit instances keyed by endpoint string, reached through a
 * holder-class singleton that is created when first accessed.
 */
package com.smart.sdk.rtc.icloud.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

public class RetrofitManager {

    /**
     * ConcurrentHashMap allows concurrent reads and writes but throws NullPointerException on a
     * null key or value.
     */
    public final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final RetrofitManager INSTANCE = new RetrofitManager();

        public static RetrofitManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns null when nothing was stored for the endpoint.
     */
    public Retrofit getRetrofit(String endpoint) {
        return retrofits.get(endpoint);
    }

    /**
     * Replaces any instance already stored under the same endpoint.
     */
    public void putRetrofit(String endpoint, Retrofit retrofit) {
        retrofits.put(endpoint, retrofit);
    }
}
