// Stand-in for the eVideo VoIP SDK's call parameters (the SDK is native code and not served): the
// view that shows the remote video.
package com.evideo.voip.sdk;

public class EVVoipCallParams {
    private EVVideoView display;

    public void setDisplay(EVVideoView display) {
        this.display = display;
    }

    public EVVideoView getDisplay() {
        return display;
    }
}
