// Stand-in for the eVideo VoIP SDK's SIP account (the SDK is native code and not served): it is
// ONLINE from login until logout, and carries the remote party's names and payload on a call.
package com.evideo.voip.sdk;

public class EVVoipAccount {

    public enum AccountState {
        OFFLINE, LOGINING, ONLINE
    }

    public interface AccountStateCallback {
        void onState(AccountState state);
    }

    /** What a door station sends with its call: its device code, community id and group. */
    public static class PayLoad {
        private final String deviceCode;
        private final int cid;
        private final String group;

        public PayLoad(String deviceCode, int cid, String group) {
            this.deviceCode = deviceCode;
            this.cid = cid;
            this.group = group;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public int getCid() {
            return cid;
        }

        public String getGroup() {
            return group;
        }
    }

    private final String username;
    private final String displayName;
    private final String server;
    private final int port;
    private PayLoad payLoad;
    private AccountState state = AccountState.ONLINE;
    private AccountStateCallback callback;

    public EVVoipAccount(String username, String displayName, String server, int port) {
        this.username = username;
        this.displayName = displayName;
        this.server = server;
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public PayLoad getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(PayLoad payLoad) {
        this.payLoad = payLoad;
    }

    public AccountState getState() {
        return state;
    }

    public void setAccountStateCallback(AccountStateCallback callback) {
        this.callback = callback;
    }

    public void logout() {
        state = AccountState.OFFLINE;
        if (callback != null) {
            callback.onState(state);
        }
    }
}
