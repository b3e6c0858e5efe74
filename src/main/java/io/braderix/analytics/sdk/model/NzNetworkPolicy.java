/*
 * Two network policy choices; NzSdkConfiguration defaults to NETWORK_CONNECT.
 */
package io.braderix.analytics.sdk.model;

public enum NzNetworkPolicy {
    WIFI_ONLY,
    NETWORK_CONNECT
}
