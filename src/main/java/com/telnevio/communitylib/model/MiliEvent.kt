/*
 * Wraps one read-only, possibly null CallMessage as a single event value.
 */
package com.telnevio.communitylib.model

import com.smart.sdk.rtc.iotrtc.entity.CallMessage

class MiliEvent(
    val callMessage: CallMessage?
)
