/*
 * Wraps JsonUtil.encodeGHTemplatedErrors as a function object from GHTemplatedErrors to Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object IrTemplatesDetailErrorsEncoder: Function1<GHTemplatedErrors, Any> {
override fun invoke(subModel: GHTemplatedErrors): Any = JsonUtil.encodeGHTemplatedErrors(subModel)
}
