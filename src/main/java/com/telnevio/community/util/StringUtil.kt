/*
 * Measures and truncates strings by display width: a character whose UTF-8 encoding takes three or
 * more bytes counts as 2, and any other character counts as 1. A null string gives 0 or "".
 */
package com.telnevio.community.util

class StringUtil {
    companion object {
        /**
         * 得到一个字符串的显示长度
         * @param str 目标字符串
         * @return 显示长度
         */
        fun getDisplayLength(str: String?): Int {
            if (str == null) return 0
            var res = 0
            for (i in str.indices) {
                // 逐个加上每个字符的长度，汉字等宽长度为2
                res += if (str[i].toString().toByteArray().size >= 3) 2 else 1
            }
            return res
        }

        /**
         * 截断一段文本到指定的显示长度
         * @param str   目标字符串
         * @param width 指定长度
         * @return 截断后的字符串
         */
        fun truncateToWidth(str: String?, width: Int): String {
            var res = ""
            str ?: return res
            var length = 0
            for (i in str.indices) {
                // 逐个加上每个字符的长度，汉字等宽长度为2
                length += if (str[i].toString().toByteArray().size >= 3) 2 else 1
                // Stops before the character that would pass the width. For "ab中" with width 3,
                // the widths 1, 1 and 2 reach 4, so the result is "ab".
                if (length > width) break
                res += str[i]
            }
            return res
        }
    }
}
