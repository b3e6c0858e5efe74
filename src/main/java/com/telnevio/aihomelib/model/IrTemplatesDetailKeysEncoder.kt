/*
 * Wraps JsonUtil.encodeGHTemplatedKeys as a function object from GHTemplatedKeys to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object IrTemplatesDetailKeysEncoder: Function1<GHTemplatedKeys, Any> {
override fun invoke(subModel: GHTemplatedKeys): Any = JsonUtil.encodeGHTemplatedKeys(subModel)
}
