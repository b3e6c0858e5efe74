/*
 * Wraps JsonUtil.encodeGHDeviceControl as a function object from GHDeviceControl to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object ControlDevicesPEncoder: Function1<GHDeviceControl, Any> {
override fun invoke(subModel: GHDeviceControl): Any = JsonUtil.encodeGHDeviceControl(subModel)
}
