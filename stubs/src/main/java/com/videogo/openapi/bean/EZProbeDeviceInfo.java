// Stand-in for the EZVIZ open SDK (EZProbeDeviceInfo): which Wi-Fi configuration modes a device
// supports (smart mode 3, AP mode 2, sound wave 1 when supported).
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final int supportWifi;
    private final int supportAP;
    private final int supportSoundWave;

    public EZProbeDeviceInfo(int supportWifi, int supportAP, int supportSoundWave) {
        this.supportWifi = supportWifi;
        this.supportAP = supportAP;
        this.supportSoundWave = supportSoundWave;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public int getSupportAP() {
        return supportAP;
    }

    public int getSupportSoundWave() {
        return supportSoundWave;
    }
}
