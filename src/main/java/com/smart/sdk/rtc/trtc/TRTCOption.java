package com.smart.sdk.rtc.trtc;

/**
 * The user's audio quality and video resolution for calls (TRTCCloudDef values).
 */
public interface TRTCOption {

    void setAudioQuality(int quality);

    int getAudioQuality();

    void setVideoResolution(int resolution);

    int getVideoResolution();
}
