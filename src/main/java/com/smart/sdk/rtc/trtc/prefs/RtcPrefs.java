/*
 * Static helpers that read and write the audio quality in the private "rtc_config" preferences,
 * under the same key that TRTCOptionImpl and openMicrophone use.
 */
package com.smart.sdk.rtc.trtc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.trtc.TRTCCloudDef;

public class RtcPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("rtc_config", Context.MODE_PRIVATE);
    }

    /**
     * 设置音频质量
     */
    public static void setAudioQuality(Context context, int quality) {
        getPrefs(context).edit().putInt("audio_quality", quality).apply();
    }

    /**
     * 获取音频质量
     */
    public static int getAudioQuality(Context context) {
        return getPrefs(context).getInt("audio_quality", TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }
}
