// Stand-in for the EZVIZ open SDK (EZOpenSDK): the access token, the device probe and the two Wi-Fi
// configuration modes the app drives. The camera is a device that can't be had here, so the
// stand-in plays its part: a probe (with a token set) reports a device that supports smart and AP
// configuration; a configuration run reports, from a worker thread as the SDK does, the device
// joining the Wi-Fi and registering with the platform, unless it is stopped first. No network or
// radio is used.
package com.videogo.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;

public class EZOpenSDK {

    /** Pause between two reports of a configuration run, in milliseconds. */
    static final long STEP_MS = 500;

    private static EZOpenSDK instance;

    private volatile String accessToken;
    private volatile Thread configRun;
    private volatile Thread apConfigRun;

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) instance = new EZOpenSDK();
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Synchronous, like the SDK's; call it off the main thread. */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        if (TextUtils.isEmpty(accessToken)) {
            result.setBaseException(new BaseException("accessToken is not set", 10002));
        } else if (TextUtils.isEmpty(deviceSerial)) {
            result.setBaseException(new BaseException("deviceSerial is empty", 110001));
        } else {
            result.setEZProbeDeviceInfo(new EZProbeDeviceInfo(3, 2, 0));
        }
        return result;
    }

    public void startConfigWifi(Context context, String deviceSerial, String ssid, String password,
                                EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        stopConfigWiFi();
        Thread run = new Thread(() -> {
            try {
                Thread.sleep(STEP_MS);
                if (configRun != Thread.currentThread()) return;
                callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING);
                Thread.sleep(STEP_MS);
                if (configRun != Thread.currentThread()) return;
                if (TextUtils.isEmpty(ssid)) {
                    callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.TIME_OUT);
                    return;
                }
                callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                Thread.sleep(STEP_MS);
                if (configRun != Thread.currentThread()) return;
                callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
            } catch (InterruptedException ignored) {
            }
        }, "ezviz-config-wifi");
        run.setDaemon(true);
        configRun = run;
        run.start();
    }

    public void stopConfigWiFi() {
        Thread run = configRun;
        configRun = null;
        if (run != null) run.interrupt();
    }

    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String deviceHotspotSsid, String deviceHotspotPwd, boolean autoConnect,
                                          APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        Thread run = new Thread(() -> {
            try {
                Thread.sleep(STEP_MS);
                if (apConfigRun != Thread.currentThread()) return;
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(deviceHotspotSsid)) {
                    callback.OnError(1);
                    return;
                }
                callback.onSuccess();
                Thread.sleep(STEP_MS);
                if (apConfigRun != Thread.currentThread()) return;
                callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code, "connected to platform");
            } catch (InterruptedException ignored) {
            }
        }, "ezviz-ap-config-wifi");
        run.setDaemon(true);
        apConfigRun = run;
        run.start();
    }

    public void stopAPConfigWifiWithSsid() {
        Thread run = apConfigRun;
        apConfigRun = null;
        if (run != null) run.interrupt();
    }
}
