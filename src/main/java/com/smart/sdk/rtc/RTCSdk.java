package com.smart.sdk.rtc;

import com.smart.sdk.rtc.icloud.IoTAuth;
import com.smart.sdk.rtc.icloud.IoTDevice;
import com.smart.sdk.rtc.icloud.api.IoTAuthImpl;
import com.smart.sdk.rtc.icloud.api.IoTDeviceClient;
import com.smart.sdk.rtc.icloud.config.SdkConfig;
import com.smart.sdk.rtc.iotrtc.IoTRTC;
import com.smart.sdk.rtc.iotrtc.impl.IoTRTCImpl;

/**
 * Entry point of the RTC SDK. init must run first (e.g. in Application.onCreate); the services are
 * then built on first use and share SdkConfig's session. iotRTC's constructor takes iotAuth and
 * iotDevice from here.
 */
public final class RTCSdk {

    private static IoTAuth iotAuth;
    private static IoTDevice iotDevice;
    private static IoTRTC iotRTC;

    private RTCSdk() {
    }

    public static void init(Config config) {
        SdkConfig.getInstance().init(config);
    }

    public static synchronized IoTAuth iotAuth() {
        if (iotAuth == null) {
            SdkConfig config = SdkConfig.getInstance();
            iotAuth = new IoTAuthImpl(config.getContext(), config.getAuthConfig());
        }
        return iotAuth;
    }

    public static synchronized IoTDevice iotDevice() {
        if (iotDevice == null) {
            iotDevice = new IoTDeviceClient(SdkConfig.getInstance().getAuthConfig());
        }
        return iotDevice;
    }

    public static synchronized IoTRTC iotRTC() {
        if (iotRTC == null) {
            SdkConfig config = SdkConfig.getInstance();
            iotRTC = new IoTRTCImpl(config.getContext(), config.getAuthConfig());
        }
        return iotRTC;
    }
}
