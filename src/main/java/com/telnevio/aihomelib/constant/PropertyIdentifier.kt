package com.telnevio.aihomelib.constant

/**
 * Identifiers of the device properties the screens read and write (GHDeviceProperty.identifier):
 * each constant's name is the identifier the server and the gateway use, so toString() gives the
 * identifier to send and valueOf() reads one back.
 */
enum class PropertyIdentifier {
    Temperature,
    Humidity,
    PM25,
    HCHO,
    WiredSceneTrigger,
    PowerSwitch,
    switch_1,
    Brightness,
    BatteryLevel,
    TemperatureSet
}
