/*
 * Declares a singleton holding a private HashMap from UUID to Long, with no operations on it.
 */
package com.telnevio.aihomelib.thirdService.aliObject

import android.annotation.SuppressLint
import java.util.HashMap
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object OssService {
    private val uploadMap: HashMap<UUID, Long> = HashMap()
}
