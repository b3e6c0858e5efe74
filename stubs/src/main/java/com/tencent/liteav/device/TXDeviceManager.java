// Stand-in for the Tencent TRTC SDK (TXDeviceManager): it remembers the audio route and camera
// chosen. It does no media: no audio is routed and no camera is opened.
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    public TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteSpeakerphone;
    public boolean frontCamera = true;

    public int setAudioRoute(TXAudioRoute route) {
        this.audioRoute = route;
        return 0;
    }

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }
}
