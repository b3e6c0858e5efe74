/*
 * Wraps JsonUtil.encodeGHLoadedDevice as a function object from GHLoadedDevice to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object CompositeDevicesQLoadedDeviceEncoder: Function1<GHLoadedDevice, Any> {
override fun invoke(subModel: GHLoadedDevice): Any = JsonUtil.encodeGHLoadedDevice(subModel)
}
