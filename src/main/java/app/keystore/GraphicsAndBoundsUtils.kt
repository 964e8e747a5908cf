package app.keystore

import android.os.SystemClock
import androidx.compose.ui.graphics.a_2
import buffer.BufferChunk
import graphics.OutlineShape
import provider.Clock
import ui.ModifierChain

object GraphicsAndBoundsUtils : Clock {

    fun checkIndex(index: Int, list: List<*>) {
        val size = list.size
        // Accepts 0 through size - 1; any index fails on an empty list.
        if (index !in 0..<size) {
            throw IndexOutOfBoundsException("Index $index is out of bounds. The list has $size elements.")
        }
    }

    /**
     * Checks that [fromIndex] and [toIndex] are in the range of this list indices, and that [fromIndex] is not
     * greater than [toIndex].
     *
     * @throws IndexOutOfBoundsException if [fromIndex] is less than zero or [toIndex] is greater than list size
     * @throws IllegalArgumentException if [fromIndex] is greater than [toIndex].
     */
    fun checkFromToIndex(list: List<*>, fromIndex: Int, toIndex: Int) {
        val size = list.size
        if (fromIndex > toIndex) {
            // Order is checked before bounds, so (5, 2) on a short list reports out-of-order
            // rather than out-of-bounds.
            throw IllegalArgumentException("Indices are out of order. fromIndex ($fromIndex) is greater than toIndex ($toIndex).")
        }
        if (fromIndex < 0) {
            throw IndexOutOfBoundsException("fromIndex ($fromIndex) is less than 0.")
        }
        // toIndex is exclusive, so it may equal size; fromIndex == toIndex is an empty, valid
        // range.
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is more than than the list size ($size)")
        }
    }

    // Applies a clipped graphics layer using the given shape; the last argument is the defaults mask.
    fun withGraphicsShape(
        modifier: ModifierChain,
        shape: OutlineShape
    ): ModifierChain {
        return a_2.b(
            modifier,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            shape,
            true,
            124927
        )
    }

    // Applies a clipped graphics layer without a shape; the last argument is the defaults mask.
    fun withDefaultGraphicsLayer(modifier: ModifierChain): ModifierChain {
        // Same call as withGraphicsShape with a null shape and a different mask value.
        return a_2.b(
            modifier,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            null,
            true,
            126975
        )
    }

    fun isEmptyRange(
        range : BufferChunk
    ): Boolean {
        val size = range.size()
        return size == 0
    }
    /**
     * Boot-relative time that keeps counting in deep sleep and is unaffected by wall-clock
     * changes.
     */
    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
