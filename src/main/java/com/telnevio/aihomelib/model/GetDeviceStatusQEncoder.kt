/*
 * Passes a GHDeviceStatusPkg to JsonUtil.encodeGHDeviceStatusPkg and returns that result as Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object GetDeviceStatusQEncoder: Function1<GHDeviceStatusPkg, Any> {
    override fun invoke(subModel: GHDeviceStatusPkg): Any {
        return JsonUtil.encodeGHDeviceStatusPkg(subModel)
    }
}
