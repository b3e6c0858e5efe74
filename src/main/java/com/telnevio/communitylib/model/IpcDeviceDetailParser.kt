/*
 * Function object turning response text into a nullable CHIpc through JsonUtil.decodeCHIpc.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object IpcDeviceDetailParser : (String) -> CHIpc? {
    override fun invoke(subStr: String): CHIpc? {
        return JsonUtil.decodeCHIpc(subStr)
    }
}
