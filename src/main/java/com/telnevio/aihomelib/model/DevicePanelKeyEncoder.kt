/*
 * Wraps JsonUtil.encodeGHPanelKey as a function object from GHPanelKey to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object DevicePanelKeyEncoder: Function1<GHPanelKey, Any> {
override fun invoke(subModel: GHPanelKey): Any = JsonUtil.encodeGHPanelKey(subModel)
}
