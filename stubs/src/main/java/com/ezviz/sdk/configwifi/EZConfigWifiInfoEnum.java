// Stand-in for the EZVIZ open SDK (EZConfigWifiInfoEnum): the progress codes of AP-mode configuration.
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiInfoEnum {
    CONNECTED_TO_PLATFORM(104);

    public final int code;

    EZConfigWifiInfoEnum(int code) {
        this.code = code;
    }
}
