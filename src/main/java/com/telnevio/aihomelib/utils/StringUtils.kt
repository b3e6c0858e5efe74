package com.telnevio.aihomelib.utils

import java.util.Locale

object StringUtils {

    // A 12-char hex id gets the XOR of its six bytes and "200" put in front.
    fun toSn(value: String?): String? {
        return if (value?.length == 12) {
            val c = (0..5).asSequence().map { value.substring(it * 2, it * 2 + 2).toInt(16) }.reduce(Int::xor)
            "${String.format("%02x", c)}200${value}".uppercase(Locale.getDefault())
        } else value
    }
}
