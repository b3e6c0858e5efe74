/*
 * Converts the log enums to and from their numeric codes and reads or writes a LogUploadPkg as
 * JSON. The three enum decoders parse text as an Int and map known codes to a value, and the
 * encoders map each value back to the same code. decodeLogUploadPkg reads the logType, level and
 * appType keys as text and passes them through those decoders. encodeLogUploadPkg writes the
 * matching Int codes.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.StringUtil2

/**
 * Null, non-numeric or unknown text gives null instead of an exception: "1" gives android, while
 * "2" or "a" gives null.
 */
fun JsonUtil.Companion.decodeLogAppType(text: String?): LogAppType? {
    return when {
        text != null -> try {
            when (text.toInt()) {
                0 -> LogAppType.ios
                1 -> LogAppType.android
                else -> null
            }
        } catch (e: Exception) {
            null
        }
        else -> null
    }
}

fun JsonUtil.Companion.encodeLogAppType(type: LogAppType?): Int? {
    return when (type) {
        LogAppType.ios -> 0
        LogAppType.android -> 1
        else -> null
    }
}

/**
 * Codes 1 to 5 map in turn to Error, Debug, Verbose, Warn and Info; "4" gives Warn, and "0" or "6"
 * gives null. encodeLogLevel uses the same table, so a level survives a round trip.
 */
fun JsonUtil.Companion.decodeLogLevel(text: String?): LogLevel? {
    return when {
        text != null -> try {
            when (text.toInt()) {
                1 -> LogLevel.Error
                2 -> LogLevel.Debug
                3 -> LogLevel.Verbose
                4 -> LogLevel.Warn
                5 -> LogLevel.Info
                else -> null
            }
        } catch (e: Exception) {
            null
        }
        else -> null
    }
}

fun JsonUtil.Companion.encodeLogLevel(level: LogLevel?): Int? {
    return when (level) {
        LogLevel.Error -> 1
        LogLevel.Debug -> 2
        LogLevel.Verbose -> 3
        LogLevel.Warn -> 4
        LogLevel.Info -> 5
        else -> null
    }
}

/**
 * Codes start at 0 here, unlike LogLevel: "0" gives WebApi and "3" gives Default.
 */
fun JsonUtil.Companion.decodeLogType(text: String?): LogType? {
    return when {
        text != null -> try {
            when (text.toInt()) {
                0 -> LogType.WebApi
                1 -> LogType.ThirdService
                2 -> LogType.DataBase
                3 -> LogType.Default
                else -> null
            }
        } catch (e: Exception) {
            null
        }
        else -> null
    }
}

fun JsonUtil.Companion.encodeLogType(type: LogType?): Int? {
    return when (type) {
        LogType.WebApi -> 0
        LogType.ThirdService -> 1
        LogType.DataBase -> 2
        LogType.Default -> 3
        else -> null
    }
}

fun JsonUtil.Companion.decodeLogUploadPkg(text: String?): LogUploadPkg? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        return LogUploadPkg(
            getStringOrNull(json, "uid"),
            getStringOrNull(json, "appName"),
            getStringOrNull(json, "appVersion"),
            decodeLogType(if (json.has("logType") && !json.isNull("logType")) json.getString("logType") else null),
            getStringOrNull(json, "content"),
            decodeLogLevel(if (json.has("level") && !json.isNull("level")) json.getString("level") else null),
            decodeLogAppType(if (json.has("appType") && !json.isNull("appType")) json.getString("appType") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

/**
 * The result is typed Any but is always a JSONObject; enum fields are written as their Int codes,
 * so LogLevel.Warn becomes 4 and LogAppType.android becomes 1.
 */
fun JsonUtil.Companion.encodeLogUploadPkg(pkg: LogUploadPkg?): Any {
    if (pkg == null) throw NullPointerException("LogUploadPkg is null")

    return JSONObject().also {
        pkg.uid?.let { p -> it.put("uid", p) }
        pkg.appName?.let { p -> it.put("appName", p) }
        pkg.appVersion?.let { p -> it.put("appVersion", p) }

        pkg.logType?.let { p -> it.put("logType", encodeLogType(p)) }
        pkg.content?.let { p -> it.put("content", p) }
        pkg.level?.let { p -> it.put("level", encodeLogLevel(p)) }
        pkg.appType?.let { p -> it.put("appType", encodeLogAppType(p)) }
    }
}
