// Stand-in for the EZVIZ open SDK (EZOpenSDKListener): the smart Wi-Fi configuration callback.
package com.videogo.openapi;

public class EZOpenSDKListener {

    public static abstract class EZStartConfigWifiCallback {
        public abstract void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
