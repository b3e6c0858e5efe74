package com.telnevio.aihomelib.thirdService.aliLog

import android.util.Log

/**
 * The app's log front: each call writes one line to android.util.Log under the given tag.
 * log/info are info level, debug and b are debug level, error is error level and warn is warn level,
 * the same as i/d/e/w. A null message is written as "null".
 */
object Logger {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun log(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun b(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun warn(tag: String?, msg: String?) = w(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?) = e(tag, msg)
}
