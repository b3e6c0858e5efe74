package unnamed

/**
 * A door device is calling (push): its snapshot URL and device code, either null when the push
 * lacked it.
 */
class DeviceCallingEvent(val url: String?, val deviceCode: String?)
