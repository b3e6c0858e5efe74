/*
 * Function object that decodes response text into a nullable CHUserAccountExtraInfo through
 * JsonUtil.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object SipInfoParser : (String) -> CHUserAccountExtraInfo? {
    override fun invoke(subStr: String): CHUserAccountExtraInfo? {
        return JsonUtil.decodeCHUserAccountExtraInfo(subStr)
    }
}
