/*
 * Wraps JsonUtil.encodeGHDevicePropertyItem as a function object that turns a GHDevicePropertyItem
 * into Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object GetDevicePropertiesItemEncoder: Function1<GHDevicePropertyItem, Any> {
    override fun invoke(subModel: GHDevicePropertyItem): Any = JsonUtil.encodeGHDevicePropertyItem(subModel)
}
