// Stand-in for the eVideo VoIP SDK's checked exception (the SDK is native code and not served).
package com.evideo.voip.sdk;

public class EVVoipException extends Exception {
    public EVVoipException(String message) {
        super(message);
    }
}
