/*
 * Wraps JsonUtil.encodeGHControlOption as a function object from GHControlOption to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object DataTypeControlOptionEncoder: Function1<GHControlOption, Any> {
override fun invoke(subModel: GHControlOption): Any = JsonUtil.encodeGHControlOption(subModel)
}
