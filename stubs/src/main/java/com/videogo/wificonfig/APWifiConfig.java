// Stand-in for the EZVIZ open SDK (APWifiConfig): the AP-mode Wi-Fi configuration callback.
package com.videogo.wificonfig;

public class APWifiConfig {

    public static abstract class APConfigCallback {
        public abstract void onSuccess();

        public abstract void OnError(int code);

        public void onInfo(int code, String message) {
        }
    }
}
