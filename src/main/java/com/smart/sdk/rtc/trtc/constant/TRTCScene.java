package com.smart.sdk.rtc.trtc.constant;

/**
 * Holder for TRTC scene constants, extended by TRTCCalling. The call type of a room key is passed
 * to TRTC as the app scene; nothing reads a constant from here.
 */
public interface TRTCScene {
}
