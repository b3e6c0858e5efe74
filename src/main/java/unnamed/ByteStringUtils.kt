/*
 * Converts hex digits to values, maps a code-point position in UTF-8 bytes to the matching UTF-16
 * char index, and writes a slice of a ByteString into an okio Buffer. The UTF-8 scan walks the
 * bytes once. It decodes each sequence, counts code points and adds one or two UTF-16 units per
 * code point until it reaches the requested position. A control character or U+FFFD before that
 * position ends the scan with -1, and a malformed sequence gives a result only when it sits
 * exactly at the requested position.
 */
package unnamed

import okio.Buffer
import okio.ByteString

/**
 * Lowercase digits indexed by nibble value, so index 10 is 'a' and index 15 is 'f'.
 */
val HEX_DIGITS = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Gives the same result as hexDigitToInt, to which it delegates.
 */
fun charToHexInt(c: Char): Int = hexDigitToInt(c)

/**
 * Accepts both letter cases, so 'B' and 'b' both give 11; any other character throws
 * IllegalArgumentException.
 */
fun hexDigitToInt(c: Char): Int {
    return when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

/**
 * Delegates to utf8ToCharIndex with the same arguments and result.
 */
fun utf8Index(bs: ByteArray, index: Int): Int {
    return utf8ToCharIndex(bs, index)
}

/**
 * Returns the UTF-16 index of the code point at position codePointIndex, or -1 if the input is
 * rejected first; for bytes 61 C3 A9 ("aé") and index 1, 'a' adds one char, and the scan returns 1
 * on reaching é.
 */
fun utf8ToCharIndex(byteArray: ByteArray, codePointIndex: Int): Int {
    // charCount sums the UTF-16 units of accepted code points, codePointCount counts decoded code
    // points and i is the byte offset of the next sequence.
    var charCount = 0
    var codePointCount = 0
    var i = 0

    while (i < byteArray.size) {
        val firstByte = byteArray[i].toInt()
        if (firstByte >= 0) { // 单字节字符（ASCII）
            val isValidByte = (firstByte == 0x0A || firstByte == 0x0D) || // 允许换行和回车
                    !((firstByte in 0..0x1F) || (firstByte in 0x7F..0x9F))
            // The position test runs before validation, so a control character at the requested
            // position still returns its index; only one before it gives -1.
            if (codePointCount++ == codePointIndex) return charCount
            if (isValidByte && firstByte != 0xFFFD) {
                charCount += if (firstByte < 0x10000) 1 else 2 // 处理代理对
            } else {
                return -1
            }
            i++
        } else { // 多字节字符处理
            // Lead bytes are sign-extended, so shifting right and comparing with -2 tests the
            // prefix: 0xC3 is -61 and -61 shr 5 is -2, matching 110xxxxx; shr 4 matches 1110xxxx
            // and shr 3 matches 11110xxx.
            when {
                // 两字节序列（如 Latin 扩展）
                firstByte shr 5 == -0x02 -> {
                    // A sequence cut off by the end of the array counts as malformed and gives a
                    // result only when it falls exactly at the requested position.
                    if (byteArray.size <= i + 1) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val secondByte = byteArray[i + 1].toInt()
                    if ((secondByte and 0xC0) != 0x80) { // 验证后续字节有效性
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    // The xor mask cancels the sign-extension and prefix bits: for C3 A9, -87 xor
                    // 0xF80 xor (-61 shl 6) equals 0xE9.
                    val codePoint = secondByte xor 0xF80 xor (firstByte shl 6)
                    if (codePoint < 0x80) { // 非最短形式的过长编码
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    if (codePointCount++ == codePointIndex) return charCount
                    if (codePoint == 0x0A || codePoint == 0x0D ||
                        !((codePoint in 0..0x1F) || (codePoint in 0x7F..0x9F))) {
                        if (codePoint != 0xFFFD) {
                            charCount += if (codePoint < 0x10000) 1 else 2
                        } else return -1
                    } else return -1
                    i += 2
                }
                // 三字节序列（如 CJK 汉字）
                firstByte shr 4 == -0x02 -> {
                    if (byteArray.size <= i + 2) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val secondByte = byteArray[i + 1].toInt()
                    if ((secondByte and 0xC0) != 0x80) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val thirdByte = byteArray[i + 2].toInt()
                    if ((thirdByte and 0xC0) != 0x80) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val codePoint = thirdByte xor -0x1E080 xor (secondByte shl 6) xor (firstByte shl 12)
                    if (codePoint < 0x800) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    // Surrogate values decoded directly from UTF-8 are rejected, since they are
                    // valid only as UTF-16 pairs.
                    if (codePoint in 0xD800..0xDFFF) { // 代理对范围
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    if (codePointCount++ == codePointIndex) return charCount
                    if (codePoint == 0x0A || codePoint == 0x0D ||
                        !((codePoint in 0..0x1F) || (codePoint in 0x7F..0x9F))) {
                        if (codePoint != 0xFFFD) {
                            charCount += if (codePoint < 0x10000) 1 else 2
                        } else return -1
                    } else return -1
                    i += 3
                }
                // 四字节序列（如 emoji）
                firstByte shr 3 == -0x02 -> {
                    if (byteArray.size <= i + 3) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val secondByte = byteArray[i + 1].toInt()
                    if ((secondByte and 0xC0) != 0x80) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val thirdByte = byteArray[i + 2].toInt()
                    if ((thirdByte and 0xC0) != 0x80) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val fourthByte = byteArray[i + 3].toInt()
                    if ((fourthByte and 0xC0) != 0x80) {
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    val codePoint = fourthByte xor 0x381F80 xor (thirdByte shl 6) xor (secondByte shl 12) xor (firstByte shl 18)
                    if (codePoint > 0x10FFFF) { // 超出Unicode范围
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    if (codePoint in 0xD800..0xDFFF) { // 代理对范围
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    if (codePoint < 0x10000) { // 四字节必须 >= 0x10000
                        return if (codePointCount == codePointIndex) charCount else -1
                    }
                    if (codePointCount++ == codePointIndex) return charCount
                    if (codePoint == 0x0A || codePoint == 0x0D ||
                        !((codePoint in 0..0x1F) || (codePoint in 0x7F..0x9F))
                    ) {
                        if (codePoint != 0xFFFD) {
                            // A code point at or above 0x10000 takes a surrogate pair, so the char
                            // index advances by 2.
                            charCount += if (codePoint < 0x10000) 1 else 2
                        } else return -1
                    } else {
                        return -1
                    }
                    i += 4
                }
                else -> { // 非法起始字节（如 0x80-0xBF 或 0xF8+）
                    return if (codePointCount == codePointIndex) charCount else -1
                }
            }
        }
    }
    // Reached when codePointIndex is at or past the number of code points, giving the whole length
    // in UTF-16 chars; for "aé" and index 5 that is 2.
    return charCount // 返回最终计算的字符索引
}

/** Writes `byteCount` bytes of this, starting at `offset`, to [buffer]. */
fun ByteString.writeTo(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(f(), offset, byteCount)
}
