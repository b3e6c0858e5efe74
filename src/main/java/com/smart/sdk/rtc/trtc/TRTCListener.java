package com.smart.sdk.rtc.trtc;

/**
 * Room events forwarded by TRTCCalling. onEnterRoom's result is negative on failure.
 */
public interface TRTCListener {

    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);
}
