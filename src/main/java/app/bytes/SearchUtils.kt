package app.bytes

import okio.SegmentedByteString

/**
 * Searches [directory] between [startIndex] (inclusive) and [endIndex] (exclusive) for [value].
 * Returns its index, or -(insertion point + 1) if it is absent.
 */
fun binarySearch(directory: IntArray, value: Int, startIndex: Int, endIndex: Int): Int {
    var left = startIndex
    var right = endIndex - 1

    while (left <= right) {
        // An unsigned shift keeps the midpoint correct even if left + right overflows Int.
        val mid = (left + right) ushr 1
        val midVal = directory[mid]

        when {
            midVal < value -> left = mid + 1
            midVal > value -> right = mid - 1
            else -> return mid
        }
    }
    // The result is negative even when the insertion point is 0.
    return -(left + 1)
}

/** Returns the index of the segment that holds the byte at [pos]. */
fun SegmentedByteString.segmentForOffset(pos: Int) = binarySearch(directory, pos + 1, 0, segments.size).let { i ->
    if (i < 0) i.inv() else i
}
