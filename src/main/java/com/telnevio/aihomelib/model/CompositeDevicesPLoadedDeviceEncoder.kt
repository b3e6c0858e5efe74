/*
 * Wraps JsonUtil.encodeGHLoadedDevice as a function object from GHLoadedDevice to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object CompositeDevicesPLoadedDeviceEncoder: Function1<GHLoadedDevice, Any> {
override fun invoke(subModel: GHLoadedDevice): Any = JsonUtil.encodeGHLoadedDevice(subModel)
}
