// Stand-in for the Tencent TRTC SDK (TRTCCloud). It does no media: no audio or video is captured,
// sent or played. It keeps the room and device state the calls set, and delivers the listener's
// onEnterRoom after enterRoom and onExitRoom after exitRoom, so the caller's flow runs.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    private static TRTCCloud sInstance;

    /**
     * The state is kept in public fields, which the SDK's TRTCCloud does not expose.
     */
    public final Context context;
    public TRTCCloudListener listener;
    public final TXDeviceManager deviceManager = new TXDeviceManager();

    public TRTCCloudDef.TRTCParams roomParams;
    public int appScene;
    public int gSensorMode;
    public TRTCCloudDef.TRTCVideoEncParam encParam;
    public boolean localAudio;
    public int audioQuality;
    public boolean localAudioMuted;
    public TXCloudVideoView localView;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.roomParams = params;
        this.appScene = scene;
        // onEnterRoom runs at once on the caller's thread, before enterRoom returns, whereas the
        // SDK reports it later and asynchronously.
        if (listener != null) {
            // The SDK reports the time taken to enter (ms) as a non-negative result.
            listener.onEnterRoom(0);
        }
    }

    public void exitRoom() {
        boolean inRoom = roomParams != null;
        roomParams = null;
        remoteViews.clear();
        if (inRoom && listener != null) {
            listener.onExitRoom(0);
        }
    }

    public void setGSensorMode(int mode) {
        this.gSensorMode = mode;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        this.encParam = param;
    }

    public void startLocalAudio(int quality) {
        this.localAudio = true;
        this.audioQuality = quality;
    }

    public void stopLocalAudio() {
        this.localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        this.localAudioMuted = mute;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        this.localView = view;
    }

    public void updateLocalView(TXCloudVideoView view) {
        this.localView = view;
    }

    public void stopLocalPreview() {
        this.localView = null;
    }

    /**
     * streamType is ignored and views are keyed by user alone, so a second stream for the same
     * user replaces the first, unlike the SDK, which keeps big and sub streams apart.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void updateRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId);
    }
}
