/*
 * Passes a GHGatewayStatus to JsonUtil.encodeGHGatewayStatus and returns that result as Any,
 * unchanged.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object GetGatewayStatusQEncoder: Function1<GHGatewayStatus, Any> {
    override fun invoke(subModel: GHGatewayStatus): Any {
        return JsonUtil.encodeGHGatewayStatus(subModel)
    }
}
