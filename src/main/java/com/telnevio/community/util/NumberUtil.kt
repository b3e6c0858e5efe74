package com.telnevio.community.util

import java.text.DecimalFormat

object NumberUtil {

    /**
     * Formats with a DecimalFormat pattern: format(5, "00") gives "05", format(125, "00") "125".
     */
    @JvmStatic
    fun format(value: Long, pattern: String): String = DecimalFormat(pattern).format(value)
}
