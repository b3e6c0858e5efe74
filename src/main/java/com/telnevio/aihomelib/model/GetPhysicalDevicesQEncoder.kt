/*
 * Passes a GHPhysicalDevice to JsonUtil.encodeGHPhysicalDevice and returns that result as Any,
 * unchanged.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object GetPhysicalDevicesQEncoder: Function1<GHPhysicalDevice, Any> {
    override fun invoke(subModel: GHPhysicalDevice): Any {
        return JsonUtil.encodeGHPhysicalDevice(subModel)
    }
}
