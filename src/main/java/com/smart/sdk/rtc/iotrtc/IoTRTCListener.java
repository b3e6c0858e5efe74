package com.smart.sdk.rtc.iotrtc;

/**
 * Media events of the far side during a call.
 */
public interface IoTRTCListener {

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);
}
