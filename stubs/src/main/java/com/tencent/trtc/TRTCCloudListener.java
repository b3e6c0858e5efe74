// Stand-in for the Tencent TRTC SDK (TRTCCloudListener): the callbacks the app's TRTC wrapper
// overrides, doing nothing by default. It does no media.
package com.tencent.trtc;

public abstract class TRTCCloudListener {

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }
}
