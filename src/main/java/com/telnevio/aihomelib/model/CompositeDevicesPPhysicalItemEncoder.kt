/*
 * Wraps JsonUtil.encodeGHPhysicalDeviceItem as a function object that turns a GHPhysicalDeviceItem
 * into Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object CompositeDevicesPPhysicalItemEncoder: Function1<GHPhysicalDeviceItem, Any> {
override fun invoke(subModel: GHPhysicalDeviceItem): Any = JsonUtil.encodeGHPhysicalDeviceItem(subModel)
}
