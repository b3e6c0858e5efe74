/*
 * Holds SDK settings with defaults set at construction: launch tracking, crash reports, auto
 * tracking and page tracking on, debug mode and data encryption off, network policy
 * NETWORK_CONNECT, and numeric limits of 10, 100 and 1000. Each with* method sets one field and
 * returns the same instance, so calls can be chained, and plain getters read the fields back.
 */
package io.braderix.analytics.sdk.model;

public class NzSdkConfiguration {
    /**
     * Host, app id and user id stay null until set.
     */
    public String apiHost;
    public String appId;
    public String userId;
    public Long uploadInterval = 10L;
    public Long maxCacheSize = 100L;
    public Long maxQueueSize = 1000L;
    public Boolean enableLaunchTracking;
    public Boolean enableCrashReport;
    public Boolean enableAutoTrack;
    public Boolean enablePageTracking;
    public Boolean debugMode;
    public Boolean encryptData;
    public NzNetworkPolicy networkPolicy;

    public NzSdkConfiguration() {
        enableLaunchTracking = true;
        enableCrashReport = true;
        enableAutoTrack = true;
        enablePageTracking = true;
        debugMode = false;
        encryptData = false;
        networkPolicy = NzNetworkPolicy.NETWORK_CONNECT;
    }

    public Boolean isAutoTrackEnabled() {
        return enableAutoTrack;
    }

    public Boolean isLaunchTrackingEnabled() {
        return enableLaunchTracking;
    }

    public Boolean isCrashReportEnabled() {
        return enableCrashReport;
    }

    /**
     * Returns the boxed value, so a null passed to withDebugMode reaches callers as null, and
     * unboxing it in a condition throws.
     */
    public Boolean isDebugMode() {
        return debugMode;
    }

    public Boolean isPageTrackingEnabled() {
        return enablePageTracking;
    }

    public String getUserId() {
        return userId;
    }

    public Boolean isEncryptData() {
        return encryptData;
    }

    public String getApiHost() {
        return apiHost;
    }

    public Long getMaxCacheSize() {
        return maxCacheSize;
    }

    public Long getUploadInterval() {
        return uploadInterval;
    }

    public Long getMaxQueueSize() {
        return maxQueueSize;
    }

    public NzNetworkPolicy getNetworkPolicy() {
        return networkPolicy;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Changes this instance in place; the return value is the same object, not a copy.
     */
    public NzSdkConfiguration withAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public NzSdkConfiguration withDebugMode(Boolean on) {
        debugMode = on;
        return this;
    }

    public NzSdkConfiguration withUserId(String id) {
        userId = id;
        return this;
    }

    public NzSdkConfiguration withEncryptData(Boolean on) {
        encryptData = on;
        return this;
    }

    public NzSdkConfiguration withApiHost(String host) {
        apiHost = host;
        return this;
    }

    /**
     * The value is stored as given with no range check, so zero, negative or null values pass
     * through.
     */
    public NzSdkConfiguration withMaxCacheSize(Long maxSize) {
        maxCacheSize = maxSize;
        return this;
    }

    public NzSdkConfiguration withUploadInterval(Long interval) {
        uploadInterval = interval;
        return this;
    }

    public NzSdkConfiguration withMaxQueueSize(Long maxSize) {
        maxQueueSize = maxSize;
        return this;
    }

    public NzSdkConfiguration withNetworkPolicy(NzNetworkPolicy policy) {
        networkPolicy = policy;
        return this;
    }
}
