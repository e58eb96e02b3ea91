package app.bytes

import okio.Buffer
import okio.Options
import okio.Segment
import java.io.EOFException

private val HEX_DIGITS = "0123456789abcdef".encodeToByteArray()

val hexDigits: ByteArray
    get() = HEX_DIGITS

@Throws(EOFException::class)
fun Buffer.readUtf8Line(newlineIndex: Long): String = when {
    // The index must be greater than zero before the byte before the '\n' is read. For example,
    // "ab\r\n" with index 3 reads "ab" and skips 2 bytes.
    newlineIndex > 0 && this[newlineIndex - 1] == '\r'.code.toByte() -> {
        // Read everything until '\r\n', then skip the '\r\n'.
        readUtf8(newlineIndex - 1L)
            .also {
                skip(2L)
            }
    }
    else -> {
        // Read everything until '\n', then skip the '\n'.
        readUtf8(newlineIndex)
            .also {
                skip(1L) // Skip the '\n'.
            }
    }
}

/**
 * Returns the index of the option in [options] that this buffer starts with, without consuming
 * anything. Returns -1 if no option matches, or -2 if [selectTruncated] is true and the buffer
 * runs out before a match is complete.
 */
fun Buffer.selectFromOptions(options: Options, selectTruncated: Boolean = false): Int {
    // An empty buffer has no head and matches nothing.
    val firstSegment = head ?: return if (selectTruncated) -2 else -1

    var segment: Segment? = firstSegment
    var data = firstSegment.data
    var pos = firstSegment.pos
    var limit = firstSegment.limit

    val trie = options.trie
    var triePos = 0

    var prefixIndex = -1

    navigateTrie@ while (true) {
        // Each trie node starts with two ints: a negative value for a scan of that many bytes, or
        // a non-negative count of bytes to select from; then the option index for the prefix
        // ending here, or -1.
        val scanOrSelect = trie[triePos++]

        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }

        val nextStep: Int

        // The buffer ran out at the end of the last node, but this node's prefix index was
        // recorded above, so it can still be returned.
        if (segment == null) {
            break
        } else if (scanOrSelect < 0) {
            // Scan: take multiple bytes from the buffer and the trie, looking for any mismatch.
            var scanByteCount = scanOrSelect * -1
            var trieLimit = triePos + scanByteCount
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex // Fail 'cause we found a mismatch.
                val scanComplete = triePos == trieLimit
                // Advance to the next buffer segment if this one is exhausted.
                if (pos == limit) {
                    // Segments form a circular list, so coming back to the head means the buffer
                    // has no more bytes.
                    segment = segment!!.next!!
                    pos = segment.pos
                    data = segment.data
                    limit = segment.limit
                    if (segment === firstSegment) {
                        if (!scanComplete) break@navigateTrie // We were exhausted before the scan completed. Break!
                        segment = null // We were exhausted at the end of the scan.
                    }
                }
                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Select: take one byte from the buffer and find a match in the trie.
            val selectByte = data[pos++].toInt() and 0xff
            val selectLimit = triePos + scanOrSelect
            while (true) {
                if (triePos == selectLimit) return prefixIndex // Fail 'cause we didn't find a match.
                if (selectByte == trie[triePos]) {
                    // A select node lists its bytes first and their next steps after them, so each
                    // byte's step sits scanOrSelect entries further on.
                    nextStep = trie[triePos + scanOrSelect]
                    break
                }
                triePos++
            }

            // Advance to the next buffer segment if this one is exhausted.
            if (pos == limit) {
                segment = segment.next!!
                pos = segment.pos
                data = segment.data
                limit = segment.limit
                if (segment === firstSegment) {
                    segment = null // No more segments! The next trie node will be our last.
                }
            }
        }

        if (nextStep >= 0) return nextStep // Found a matching option.
        // A negative step is the negated trie position of the next node, while a non-negative one
        // is an option index.
        triePos = -nextStep // Found another node to continue the search.
    }

    // We break out of the loop above when we've exhausted the buffer without exhausting the trie.
    if (selectTruncated) return -2 // The caller is looking for a truncated match.
    return prefixIndex // Return any matches we encountered while searching for a deeper match.
}
