/*
 * Wraps JsonUtil.encodeGHModifyDevice as a function object from GHModifyDevice to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object ModifyDevicesPEncoder: Function1<GHModifyDevice, Any> {
override fun invoke(subModel: GHModifyDevice): Any = JsonUtil.encodeGHModifyDevice(subModel)
}
