/*
 * Decodes a String through JsonUtil.decodeGHPhysicalInfoCollection, declaring a non-null
 * GHPhysicalInfoCollection result, unlike the nullable decoders.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object PrepareToUpdateDecoder: Function1<String, GHPhysicalInfoCollection> {
    override fun invoke(subStr: String): GHPhysicalInfoCollection = JsonUtil.decodeGHPhysicalInfoCollection(subStr)
}
