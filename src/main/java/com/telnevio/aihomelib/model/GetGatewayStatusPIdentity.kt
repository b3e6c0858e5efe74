/*
 * Returns the given String unchanged, typed only as Any, with no encoding.
 */
package com.telnevio.aihomelib.model

private object GetGatewayStatusPIdentity : Function1<String, Any> {
    override fun invoke(subModel: String): Any {
        return subModel
    }
}
