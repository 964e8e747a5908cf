package app.collections

class SortedArrayHelpers {
    companion object {
        val EMPTY_OBJECTS = arrayOfNulls<Any>(size = 0)
        val EMPTY_LONGS = LongArray(size = 0)
        val EMPTY_INTS = IntArray(size = 0)

        /**
         * Searches the specified array of ints for the specified value using the
         * binary search algorithm. The array must be sorted prior to making this
         * call. If it is not sorted, the results are undefined. If the array
         * contains multiple elements with the specified value, there is no guarantee
         * which one will be found.
         *
         * @param array the sorted array to be searched
         * @param value the value to be searched for
         * @param size the number of leading elements of the array to search
         * @return index of the search key, if it is contained in the array;
         * otherwise, `(-(insertion point) - 1)`. The
         * insertion point is defined as the point at which the
         * key would be inserted into the array: the index of the first
         * element greater than the key, or `size` if all
         * elements in the array are less than the specified key. Note
         * that this guarantees that the return value will be &gt;= 0 if
         * and only if the key is found.
         */
        fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
            // Only the first size elements are searched; size 0 returns -1 at once.
            var leftIndex = 0
            var rightIndex = size - 1
            while (leftIndex <= rightIndex) {
                // ushr binds looser than +, so this is (leftIndex + rightIndex) ushr 1; the
                // unsigned shift keeps the midpoint correct even if the sum overflows Int.
                val middleIndex = leftIndex + rightIndex ushr 1
                var middleValue = array[middleIndex]
                if (middleValue < value) {
                    leftIndex = middleIndex + 1
                } else if (middleValue > value) {
                    rightIndex = middleIndex - 1
                } else {
                    return middleIndex // value found
                }
            }
            // leftIndex is the insertion point here; for [1, 3, 5] and value 4 it ends at 2,
            // giving -3.
            return -(leftIndex + 1) // value not present
        }

        /**
         * Searches the specified array of longs for the specified value using the
         * binary search algorithm. The array must be sorted prior to making this
         * call. If it is not sorted, the results are undefined. If the array
         * contains multiple elements with the specified value, there is no guarantee
         * which one will be found.
         *
         * @param array the sorted array to be searched
         * @param value the value to be searched for
         * @param size the number of leading elements of the array to search
         * @return index of the search key, if it is contained in the array;
         * otherwise, `(-(insertion point) - 1)`. The
         * insertion point is defined as the point at which the
         * key would be inserted into the array: the index of the first
         * element greater than the key, or `size` if all
         * elements in the array are less than the specified key. Note
         * that this guarantees that the return value will be &gt;= 0 if
         * and only if the key is found.
         */
        fun binarySearchLongs(value: Long, array: LongArray, size: Int): Int {
            // Same algorithm as binarySearchInts, though the parameter order differs: value,
            // array, size.
            var s = 0
            var e = size - 1
            while (s <= e) {
                // Parsed as (s + e) ushr 1, which stays non-negative even when s + e overflows.
                val keyIndex = s + e ushr 1
                var keyValue = array[keyIndex]
                if (keyValue < value) {
                    s = keyIndex + 1
                } else if (keyValue > value) {
                    e = keyIndex - 1
                } else {
                    return keyIndex // value found
                }
            }
            // For [10, 20] and value 25, s ends at 2, so this returns -3.
            return -(s + 1) // value not present
        }
    }
}
