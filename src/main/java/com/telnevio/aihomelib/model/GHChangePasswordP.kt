/*
 * Bundles the old password, the new one and its confirmation. Unlike the other models here, all
 * three are non-null with no defaults, so each must be supplied.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 修改用户密码
// 请求
open class GHChangePasswordP : Serializable {

    public var oldPassword: String
    public var newPassword: String
    public var confirmNewPassword: String

    /**
     * Kotlin checks these non-null parameters at runtime, so a Java caller passing null gets a
     * NullPointerException. Nothing here compares newPassword with confirmNewPassword.
     */
    constructor(oldPassword: String,
                newPassword: String,
                confirmNewPassword: String) : super() {
        this.oldPassword = oldPassword
        this.newPassword = newPassword
        this.confirmNewPassword = confirmNewPassword
    }

    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHChangePasswordP")
            .append("\t"+"oldPassword:" + oldPassword + ";")
            .append("newPassword:" + newPassword + ";")
            .append("confirmNewPassword:" + confirmNewPassword + ";")
            .append(" ]")
        return buffer.toString()
    }
}
