/*
 * Provides static helpers for a flat IntArray node pool in which each node takes five consecutive
 * ints starting at nodeOffset * 5. Slot 1 packs a 26-bit length with flag bits above it, slot 2
 * holds a link index, slot 3 a start offset and slot 4 a payload. The extent and end helpers add a
 * count derived from the upper bits of slot 1 to the payload. A second group binary-searches
 * SortedItem lists ordered by offset, resolving negative offsets against the document length.
 */
package app.keystore

import android.content.Context
import slots.Checks
import slots.SortedItem

class PackedNodeTable {
    companion object {
        @JvmField
        var instance: PackedNodeTable? = null

        // Number of set bits in a three-bit field; anything outside 0..6 counts as 3
        private fun decodeLengthCode(packedLoc: Int): Int {
            // For example, 6 is binary 110 and gives 2, while 7 falls through to 3.
            return when (packedLoc) {
                0 -> 0
                1, 2, 4 -> 1
                3, 5, 6 -> 2
                else -> 3
            }
        }

        // Binary search by offset; negative offsets count back from documentLength.
        // Returns -(insertion point + 1) when no item matches.
        private fun binarySearchByOffset(
            list: ArrayList<SortedItem>,
            targetOffset: Int,
            documentLength: Int
        ): Int {
            // The list must be sorted by resolved offset, or the search result is meaningless.
            var lo = 0
            var hi = list.size - 1

            while (lo <= hi) {
                // Kotlin's infix ushr binds looser than +, so this is (lo + hi) ushr 1, which
                // stays non-negative even if the sum overflows.
                val i = lo + hi ushr 1
                val item = list[i]
                var off = item.offset
                // A negative offset counts from the end: with documentLength 100, an offset of -10
                // compares as 90.
                if (off < 0) {
                    off += documentLength
                }

                val c = off.compareTo(targetOffset)
                if (c < 0) {
                    lo = i + 1
                } else if (c > 0) {
                    hi = i - 1
                } else {
                    return i
                }
            }

            // Encodes the insertion point so it is negative even when lo is 0: lo 0 gives -1, and
            // lo 3 gives -4.
            return -(lo + 1)
        }

        @JvmStatic
        fun findInsertionPoint(
            list: ArrayList<SortedItem>,
            targetOffset: Int,
            documentLength: Int
        ): Int {
            // Yields the matching index or, when there is no match, the index where targetOffset
            // would be inserted to keep the order.
            var i = binarySearchByOffset(list, targetOffset, documentLength)
            if (i < 0) {
                // inv is -i - 1, which undoes the encoding: -4 becomes 3.
                i = i.inv()
            }

            return i
        }

        @JvmStatic
        fun findItem(
            list: ArrayList<SortedItem>,
            targetOffset: Int,
            documentLength: Int
        ): SortedItem? {
            val i = binarySearchByOffset(list, targetOffset, documentLength)
            // Returns null when no resolved offset equals targetOffset; with duplicates, whichever
            // match the search reaches first is returned.
            return if (i < 0) null else list[i]
        }

        @JvmStatic
        fun indexOfOffset(
            list: ArrayList<SortedItem>,
            targetOffset: Int,
            documentLength: Int
        ): Int {
            // Returns the raw search result, so a negative value means no match and encodes the
            // insertion point.
            return binarySearchByOffset(list, targetOffset, documentLength)
        }

        @JvmStatic
        fun lerp(a: Float, b: Float, t: Float): Float {
            // A t of 0 gives a and a t of 1 gives b; for example, a 2, b 4, t 0.5 gives 3, and a t
            // outside 0..1 extrapolates.
            return a * (1.0f - t) + b * t
        }

        @JvmStatic
        fun getFractionFromResources(id: Int, context: Context): Float {
            // Base and parent multipliers of 1 return the fraction resource as declared, whether
            // it is plain or parent-relative.
            return context.resources.getFraction(id, 1, 1)
        }

        @JvmStatic
        fun getStartOffset(nodeOffset: Int, nodePool: IntArray): Int {
            return nodePool[nodeOffset * 5 + 3]
        }

        @JvmStatic
        fun getPayload(nodeOffset: Int, nodePool: IntArray): Int {
            return nodePool[nodeOffset * 5 + 4]
        }

        @JvmStatic
        fun getPackedLength(nodeOffset: Int, nodePool: IntArray): Int {
            // 67108863 is 2^26 - 1, so only the low 26 bits, the length, are returned, without the
            // flags.
            return nodePool[nodeOffset * 5 + 1] and 67108863
        }

        @JvmStatic
        fun getLengthCode(code: Int): Int {
            return decodeLengthCode(code)
        }

        @JvmStatic
        fun getExtent28(nodeOffset: Int, nodePool: IntArray): Int {
            // Shifting by 28 leaves bits 28 to 31: bits 28 and 29 set (3) add 2 to the payload.
            // Because shr is arithmetic, a set bit 31 makes the value negative, which adds 3.
            return getPayload(nodeOffset, nodePool) + getLengthCode(
                nodePool[nodeOffset * 5 + 1] shr 28
            )
        }

        @JvmStatic
        fun getEndIndex(nodeOffset: Int, nodePool: IntArray): Int {
            val nodeOffset5 = nodeOffset * 5
            // Past the end of the pool, the pool size is returned instead of reading out of
            // bounds; nodeOffset 4 on a 20-int pool gives 20.
            if (nodeOffset5 >= nodePool.size) {
                return nodePool.size
            } else {
                val payload = nodePool[nodeOffset5 + 4]
                // Shifting by 29 leaves bits 29 to 31; bit 29 alone gives code 1, so the end is
                // payload + 1.
                val lengthCode = getLengthCode(nodePool[nodeOffset5 + 1] shr 29)
                return payload + lengthCode
            }
        }

        @JvmStatic
        fun getExtent30(nodeOffset: Int, nodePool: IntArray): Int {
            // Shifting by 30 leaves bits 30 and 31: bit 30 alone adds 1, and a set bit 31 makes
            // the value negative, which adds 3.
            return getPayload(nodeOffset, nodePool) + getLengthCode(
                nodePool[nodeOffset * 5 + 1] shr 30
            )
        }

        @JvmStatic
        fun setStartOffset(nodeOffset: Int, startOffset: Int, nodePool: IntArray) {
            Checks.verify(startOffset >= 0)
            nodePool[nodeOffset * 5 + 3] = startOffset
        }

        @JvmStatic
        fun setPackedLength(nodeOffset: Int, packedLength: Int, nodePool: IntArray) {
            // The length must fit below the six flag bits, and 67108863 itself is rejected too.
            Checks.verify(packedLength >= 0 && packedLength < 67108863)
            val nodeOffset5 = nodeOffset * 5 + 1
            val metadata = nodePool[nodeOffset5]
            // keep the six flag bits above the length
            nodePool[nodeOffset5] = 0xfc000000.toInt() and metadata or packedLength
        }

        @JvmStatic
        fun hasFlag26(nodeOffset: Int, nodePool: IntArray): Boolean {
            // 67108864 is bit 26, the lowest bit above the length field.
            return nodePool[nodeOffset * 5 + 1] and 67108864 != 0
        }

        @JvmStatic
        fun hasFlag28(nodeOffset: Int, nodePool: IntArray): Boolean {
            // 268435456 is bit 28, the lowest bit that getExtent28 reads.
            return nodePool[nodeOffset * 5 + 1] and 268435456 != 0
        }

        @JvmStatic
        fun hasFlag29(nodeOffset: Int, nodePool: IntArray): Boolean {
            // 536870912 is bit 29, the lowest bit that getEndIndex reads.
            return nodePool[nodeOffset * 5 + 1] and 536870912 != 0
        }

        @JvmStatic
        fun hasFlag30(nodeOffset: Int, nodePool: IntArray): Boolean {
            // 1073741824 is bit 30, the lowest bit that getExtent30 reads.
            return nodePool[nodeOffset * 5 + 1] and 1073741824 != 0
        }

        @JvmStatic
        fun getLinkIndex(nodeOffset: Int, nodePool: IntArray): Int {
            return nodePool[nodeOffset * 5 + 2]
        }
    }
}
