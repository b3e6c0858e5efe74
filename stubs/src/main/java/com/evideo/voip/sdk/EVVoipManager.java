// Stand-in for the eVideo VoIP SDK's entry point (SIP intercom; the SDK is native code and not
// served). There is no SIP stack here: init completes at once, login gives an account that is
// ONLINE until logout, call gives an outgoing call to the callee that ends when hung up, and no
// incoming call ever arrives by itself (the registered IncomingCallback is kept for whoever
// delivers one).
package com.evideo.voip.sdk;

import android.content.Context;

public final class EVVoipManager {

    public interface OnInitCallback {
        void complete();

        void error(Throwable throwable);
    }

    public interface IncomingCallback {
        void onIncomingCall(EVVoipCall call);
    }

    private static Context context;
    private static IncomingCallback incomingCallback;
    private static EVVoipAccount account;

    private EVVoipManager() {
    }

    public static void init(Context ctx, OnInitCallback callback) {
        context = ctx;
        if (callback != null) {
            callback.complete();
        }
    }

    public static EVVoipAccount login(String username, String password, String displayName, String server, int port)
            throws EVVoipException {
        if (context == null) throw new EVVoipException("not initialised");
        if (username == null || username.isEmpty() || server == null || server.isEmpty()) {
            throw new EVVoipException("missing account or server");
        }
        account = new EVVoipAccount(username, displayName, server, port);
        return account;
    }

    public static EVVoipCall call(String callee, EVVoipCallParams params) throws EVVoipException {
        if (account == null || account.getState() != EVVoipAccount.AccountState.ONLINE) {
            throw new EVVoipException("not logged in");
        }
        if (callee == null || callee.isEmpty()) throw new EVVoipException("no callee");
        return new EVVoipCall(new EVVoipAccount(callee, callee, account.getServer(), account.getPort()),
                EVVoipCall.CallState.OUTGOING);
    }

    public static void setIncomingCallback(IncomingCallback callback) {
        incomingCallback = callback;
    }
}
