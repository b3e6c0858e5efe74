/*
 * Wraps JsonUtil.decodeCHGetLinkURLAuthCodeR as a String-to-result function, passing a null decode
 * result through unchanged.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object LinkUrlAuthCodeDecoder : (String) -> CHGetLinkURLAuthCodeR? {
    override fun invoke(subStr: String): CHGetLinkURLAuthCodeR? {
        return JsonUtil.decodeCHGetLinkURLAuthCodeR(subStr)
    }
}
