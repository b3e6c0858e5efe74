// Stand-in for the eVideo VoIP SDK's call (the SDK is native code and not served). No media flows:
// the state moves INCOMING/OUTGOING -> CONNECTED (accept) -> END (hangup), and the callback hears
// each change.
package com.evideo.voip.sdk;

/**
 * Holds one call's state and tells the callback on each change. accept needs an incoming call, and
 * hangup throws once the call has ended. The end reason stays NONE.
 */
public class EVVoipCall {

    public enum CallState {
        INCOMING, OUTGOING, CONNECTED, END
    }

    public enum EndReason {
        NONE, BUSY, TIMEOUT, NOTFOUND, REJECTED
    }

    public interface CallStateCallback {
        void onState(CallState state, EndReason reason);
    }

    private final EVVoipAccount remoteAccount;
    private CallState callState;
    private EndReason endReason = EndReason.NONE;
    private CallStateCallback callback;
    private boolean microphone;
    private boolean speaker;

    public EVVoipCall(EVVoipAccount remoteAccount, CallState callState) {
        this.remoteAccount = remoteAccount;
        this.callState = callState;
    }

    public EVVoipAccount getRemoteAccount() {
        return remoteAccount;
    }

    public CallState getCallState() {
        return callState;
    }

    public EndReason getEndReason() {
        return endReason;
    }

    public void setCallStateCallback(CallStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Only recorded here: with no audio, these switches change nothing.
     */
    public void enableMicrophone(boolean enable) {
        microphone = enable;
    }

    public void enableSpeaker(boolean enable) {
        speaker = enable;
    }

    public void accept(EVVideoView display) throws EVVoipException {
        if (callState != CallState.INCOMING) throw new EVVoipException("no incoming call to accept");
        setState(CallState.CONNECTED, EndReason.NONE);
    }

    public void hangup() throws EVVoipException {
        if (callState == CallState.END) throw new EVVoipException("call already ended");
        setState(CallState.END, EndReason.NONE);
    }

    private void setState(CallState state, EndReason reason) {
        callState = state;
        endReason = reason;
        if (callback != null) {
            callback.onState(state, reason);
        }
    }
}
