package app.bytes

import okio.Buffer
import okio.ByteString

val HEX_CHARS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

fun utf8CharCount(bytes: ByteArray, limit: Int): Int = bytes.countUtf8Chars(limit)

fun hexDigitValue(char: Char): Int = parseHexDigit(char)

/**
 * Returns the number of UTF-16 chars needed for the first [limit] code points of this UTF-8
 * array, or for the whole array if it has fewer. Returns -1 if one of those code points is
 * malformed, a control character other than '\n' and '\r', or the replacement character.
 */
private fun ByteArray.countUtf8Chars(limit: Int): Int {
    var i = 0
    var charCount = 0
    var codePointCount = 0
    while (i < size) {
        val c = this[i].toInt()
        val codePoint: Int
        val byteCount: Int
        when {
            c >= 0 -> {
                codePoint = c
                byteCount = 1
            }
            // A signed shift of the sign-extended byte gives -2 only when the top bits are 110,
            // which marks a two-byte lead. For example, 0xC3 is -61 and -61 shr 5 is -2.
            c shr 5 == -2 -> {
                if (size <= i + 1) {
                    // A bad or truncated sequence after the first limit code points does not
                    // affect the result, so the count so far is returned.
                    return if (codePointCount == limit) charCount else -1
                }
                val d = this[i + 1].toInt()
                if (d and 0xc0 != 0x80) {
                    return if (codePointCount == limit) charCount else -1
                }
                // This xor removes the marker bits and the sign extension. For example, bytes 0xC3
                // 0xA9 (ints -61 and -87) give 0xF69 xor 0xF80 = 0xE9.
                codePoint = d xor 0xf80 xor (c shl 6)
                if (codePoint < 0x80) {
                    return if (codePointCount == limit) charCount else -1 // Reject overlong code points.
                }
                byteCount = 2
            }
            c shr 4 == -2 -> {
                if (size <= i + 2) {
                    return if (codePointCount == limit) charCount else -1
                }
                val d = this[i + 1].toInt()
                if (d and 0xc0 != 0x80) {
                    return if (codePointCount == limit) charCount else -1
                }
                val e = this[i + 2].toInt()
                if (e and 0xc0 != 0x80) {
                    return if (codePointCount == limit) charCount else -1
                }
                // As in the two-byte case, the constant cancels marker and sign bits across all
                // three bytes.
                codePoint = e xor 0xfffe1f80.toInt() xor (d shl 6) xor (c shl 12)
                if (codePoint < 0x800) {
                    return if (codePointCount == limit) charCount else -1 // Reject overlong code points.
                }
                if (codePoint in 0xd800..0xdfff) {
                    return if (codePointCount == limit) charCount else -1 // Reject partial surrogates.
                }
                byteCount = 3
            }
            c shr 3 == -2 -> {
                if (size <= i + 3) {
                    return if (codePointCount == limit) charCount else -1
                }
                val d = this[i + 1].toInt()
                if (d and 0xc0 != 0x80) {
                    return if (codePointCount == limit) charCount else -1
                }
                val e = this[i + 2].toInt()
                if (e and 0xc0 != 0x80) {
                    return if (codePointCount == limit) charCount else -1
                }
                val f = this[i + 3].toInt()
                if (f and 0xc0 != 0x80) {
                    return if (codePointCount == limit) charCount else -1
                }
                codePoint = f xor 0x381f80 xor (e shl 6) xor (d shl 12) xor
                    (c shl 18)
                if (codePoint > 0x10ffff) {
                    return if (codePointCount == limit) charCount else -1 // Reject code points that don't exist in Unicode.
                }
                if (codePoint in 0xd800..0xdfff) {
                    return if (codePointCount == limit) charCount else -1 // Reject partial surrogates.
                }
                if (codePoint < 0x010000) {
                    return if (codePointCount == limit) charCount else -1 // Reject overlong code points.
                }
                byteCount = 4
            }
            else -> {
                return if (codePointCount == limit) charCount else -1 // Bad UTF-8: Unexpected continuation byte.
            }
        }
        // This check runs after a code point is decoded. A limit of 0 returns 0, and a negative
        // limit never matches, so the whole array is counted.
        if (codePointCount++ == limit) {
            return charCount
        }
        // '\n' and '\r' are allowed, but other C0 controls, DEL and C1 controls make the result
        // -1.
        when (codePoint) {
            0x000a, 0x000d -> Unit
            in 0x0000..0x001f, in 0x007f..0x009f -> return -1
            0xfffd -> return -1 // unicode replacement character
        }
        // Code points from U+10000 up need a surrogate pair. For example, a 4-byte U+1F600 counts
        // as 2 chars.
        charCount += if (codePoint < 0x10000) 1 else 2
        i += byteCount
    }
    return charCount
}

internal fun ByteString.writeSegment(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(data, offset, byteCount)
}

/**
 * Returns the positive value of [char], decoded as a hexadecimal digit.
 * @throws IllegalArgumentException if [char] is not a hexadecimal digit.
 */
private fun parseHexDigit(char: Char): Int = when (char) {
    in '0'..'9' -> char - '0'
    in 'a'..'f' -> char - 'a' + 10
    in 'A'..'F' -> char - 'A' + 10
    else -> {
        throw IllegalArgumentException("Unexpected hex digit: $char")
    }
}
