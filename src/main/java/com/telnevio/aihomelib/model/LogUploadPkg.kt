/*
 * Holds one log record for upload. toString prints every field as "name:value;" and shows unset
 * ones as null. For example, uid "u1" with nothing else set gives "[ Class:
 * LogUploadPkg\tuid:u1;appName:null;" and so on through "appType:null; ]".
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * One log record to upload. Every field is optional; null fields are left out when encoded.
 */
open class LogUploadPkg(
    var uid: String? = null,
    var appName: String? = null,
    var appVersion: String? = null,
    var logType: LogType? = null,
    var content: String? = null,
    var level: LogLevel? = null,
    var appType: LogAppType? = null
) : Serializable {

    /**
     * Enum fields print by constant name, such as level Error, not by the number code used on the
     * wire.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: LogUploadPkg").append("\t")
            .append("uid:" + uid).append(";")
            .append("appName:" + appName).append(";")
            .append("appVersion:" + appVersion).append(";")
            .append("logType:" + logType).append(";")
            .append("content:" + content).append(";")
            .append("level:" + level).append(";")
            .append("appType:" + appType).append(";")
            .append(" ]")
            .toString()
    }
}
