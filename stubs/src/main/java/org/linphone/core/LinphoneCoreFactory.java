// Stand-in for linphone's LinphoneCoreFactory (the SIP core under the eVideo VoIP SDK; native code,
// not served): only the log-collection switch the app sets.
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();
    private boolean logCollection;

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public void enableLogCollection(boolean enable) {
        logCollection = enable;
    }
}
