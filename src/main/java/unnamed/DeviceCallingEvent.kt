package unnamed

/**
 * EventBus event: a door device is calling; url is its snapshot, deviceCode the calling device.
 */
class DeviceCallingEvent(val url: String?, val deviceCode: String?)
