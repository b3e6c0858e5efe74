/*
 * Stores the user's audio quality and video resolution in the private "rtc_config" preferences. It
 * uses the same file and "audio_quality" key as RtcPrefs, so a value written through either class
 * is read by both. apply() updates memory at once and writes to disk in the background.
 */
package com.smart.sdk.rtc.trtc.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.sdk.rtc.trtc.TRTCOption;
import com.tencent.trtc.TRTCCloudDef;

/**
 * 用户选项
 */
public class TRTCOptionImpl implements TRTCOption {
    public final SharedPreferences prefs;

    public TRTCOptionImpl(Context context) {
        prefs = context.getSharedPreferences("rtc_config", Context.MODE_PRIVATE);
    }

    /*
     * 设置音频质量
     * @param quality 音频质量
     */
    @Override
    public void setAudioQuality(int quality) {
        prefs.edit().putInt("audio_quality", quality).apply();
    }

    /**
     * 获取音频质量
     */
    @Override
    public int getAudioQuality() {
        return prefs.getInt("audio_quality", TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }

    /*
     * 设置视频分辨率
     *
     * @param resolution 分辨率
     */
    @Override
    public void setVideoResolution(int resolution) {
        prefs.edit().putInt("video_resolution", resolution).apply();
    }

    /**
     * 获取视频分辨率
     */
    @Override
    public int getVideoResolution() {
        // Falls back to 640x360, which applyVideoEncParam maps to a 600 kbps maximum bitrate.
        return prefs.getInt("video_resolution", TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360);
    }
}
