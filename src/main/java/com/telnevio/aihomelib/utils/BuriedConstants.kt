package com.telnevio.aihomelib.utils

/**
 * Keys and values of the analytics ("buried point") events. Where the code names a value only by
 * an obfuscated getter (the nested object a), its text is the getter's name; the user types and the
 * keys whose meaning the callers' comments state are plain text.
 */
object BuriedConstants {
    // The user type attached to events (NCService.getAppVersion)
    const val userTypeNone = "none"
    const val userTypeOwner = "owner"
    const val userTypeFamily = "family"
    const val userTypeTenant = "tenant"

    object a {
        // the key that carries the event name (AnalyticsTarget.trackEvent: "Exclude event_name")
        fun U() = "event_name"

        // identity types: phone, WeChat open id, WeChat union id (AnalyticsTarget.identifyUser)
        fun z0() = "phone"
        fun j1() = "wechat_openid"
        fun k1() = "wechat_unionid"

        fun z() = "z"
        fun B() = "B"
        fun D() = "D"
        fun A() = "A"
        fun y() = "y"
        fun C() = "C"
        fun E() = "E"
        fun F() = "F"
        fun M() = "M"
        fun N() = "N"
        fun K() = "K"
        fun Q() = "Q"
        fun P() = "P"
        fun O() = "O"
        fun L() = "L"
        fun I() = "I"
        fun e1() = "e1"
        fun G() = "G"
        fun H() = "H"
        fun S() = "S"
        fun x() = "x"
        fun A0() = "A0"
        fun B0() = "B0"
        fun C0() = "C0"
        fun D0() = "D0"
        fun E0() = "E0"
        fun F0() = "F0"
        fun f() = "f"
        fun V0() = "V0"
    }
}
