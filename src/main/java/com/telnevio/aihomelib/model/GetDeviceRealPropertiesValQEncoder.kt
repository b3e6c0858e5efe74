/*
 * Wraps JsonUtil.encodeGHDeviceProperty as a function object from GHDeviceProperty to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object GetDeviceRealPropertiesValQEncoder: Function1<GHDeviceProperty, Any> {
override fun invoke(subModel: GHDeviceProperty): Any = JsonUtil.encodeGHDeviceProperty(subModel)
}
