package com.telnevio.aihomelib.manager

import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.encodeGHDeviceType
import com.telnevio.aihomelib.utils.JsonUtil
import java.util.HashMap

/**
 * One map shared by every caller in the process.
 */
val deviceInfoMap: HashMap<String, String> = HashMap()

// Devices without zone, type or id go last; the rest are ordered by zone, then type, then id
@Suppress("UNCHECKED_CAST")
inline fun Array<GHDevice>.sortDevice() = sortWith (compareBy<GHDevice>({ it.zoneId == null }, { it.zoneId }, { JsonUtil.encodeGHDeviceType(it.type) == null }, { JsonUtil.encodeGHDeviceType(it.type) }, { it.id == null }, { it.id }))
