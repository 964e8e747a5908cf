/*
 * Static helpers for several jobs: a binary search over Compose interval vectors, copy-on-write
 * edits of flat key/value arrays, closing a resource without hiding a pending exception, filtering
 * product layout blocks by their changeable-if type, and walking a node tree up to its outermost
 * scope root. No helper keeps state between calls, and none needs to be called in a set order.
 */
package app.keystore

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.IntervalList
import androidx.compose.runtime.collection.MutableVector
import de.rendavia.mobileservice.core.model.ChangeableIfDto
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.ProductLayoutBlock
import nodes.NodeWrapper
import nodes.TreeNode
import java.io.Closeable

object CollectionUtils {

    @JvmField
    var sharedInstance: CollectionUtils? = null

    /**
     * Returns the index of the interval whose startIndex equals key, or else the last interval
     * that starts below key; for starts [0,5,10] and key 7, guess 1 has start 5, low becomes 2,
     * and 7 < 10 returns 1. An empty vector returns 0.
     */
    @OptIn(ExperimentalFoundationApi::class)
    fun indexOfKey(key: Int, vector: MutableVector<*>): Int {
        // Binary search for the interval whose start index covers the key
        var low = 0
        var high = vector.size - 1
        while (low < high) {

            val guess = (high - low) / 2 + low
            val guessKey = (vector[guess] as IntervalList.Interval<*>).startIndex
            if (guessKey == key) {
                return guess
            } else if (guessKey < key) {
                low = guess + 1
                // Reading vector[low] stays in bounds because guess is always below high here, so
                // low never passes high.
                if (key < (vector[low] as IntervalList.Interval<*>).startIndex) {
                    return guess
                }
            } else {
                high = guess - 1
            }
        }
        return low
    }

    /**
     * Builds a new array two slots longer and leaves the input as it is; inserting k,v at 0 into
     * [a,b] gives [k,v,a,b], so index must be even to keep the pairs aligned.
     */
    fun insertPair(
        array: Array<out Any?>,
        index: Int,
        key: Any?,
        value: Any?
    ): Array<out Any?> {
        val newArray = arrayOfNulls<Any>(array.size + 2)
        array.copyInto(newArray, 0, 0, index)
        array.copyInto(newArray, index + 2, index, array.size)
        newArray[index] = key
        newArray[index + 1] = value
        return newArray
    }

    /**
     * Drops the key at index and the value right after it, in a new array.
     */
    fun removePair(array: Array<out Any?>, index: Int): Array<out Any?> {
        val newArray = arrayOfNulls<Any>(array.size - 2)
        array.copyInto(newArray, 0, 0, index)
        array.copyInto(newArray, index, index + 2, array.size)
        return newArray
    }


    fun removeAt(array: Array<out Any?>, index: Int): Array<out Any?> {
        val newArray = arrayOfNulls<Any>(array.size - 1)
        array.copyInto(newArray, 0, 0, index)
        array.copyInto(newArray, index, index + 1, array.size)
        return newArray
    }

    /**
     * With no pending throwable, a close failure propagates; otherwise it is attached as
     * suppressed, so the original stays the primary error.
     */
    fun closeSuppressed(closeable: Closeable?, throwable: Throwable?) {
        if (closeable != null) {
            if (throwable == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    throwable.addSuppressed(closeException)
                }
            }
        }
    }

    /**
     * A field is kept when its changeable-if type is "always", or "never" if upselling is
     * included; a missing changeable-if drops the field. Each kept block is mutated in place, and
     * blocks with no kept fields are left out.
     */
    fun filterAvailableProducts(rawBlocks: MutableList<ProductLayoutBlock>, includeUpsellingProducts: Boolean): ArrayList<ProductLayoutBlock?> {
        val productsAndUpselling = ArrayList<ProductLayoutBlock?>()
        for (block in rawBlocks) {
            var fields = mutableListOf<BaseLayoutField?>()
            for (field in block.fields) {
                var changeableIf: ChangeableIfDto? = field.parseLayout().changeableif
                if ("always" == changeableIf?.type) {
                    fields.add(field)
                } else if (includeUpsellingProducts && "never" == changeableIf?.type) {
                    fields.add(field)
                }
            }
            if (fields.size > 0) {
                block.setFields(ArrayList(fields))
                productsAndUpselling.add(block)
            }
        }
        return productsAndUpselling
    }

    /**
     * Returns the first match in list order, or null.
     */
    fun findProductById(id: String, productsList: MutableList<ProductLayoutBlock>): BaseLayoutField? {
        for (block in productsList) {
            var product: BaseLayoutField? = block.findField(id)
            if (product != null) {
                return product
            }
        }
        return null
    }

    // Climbs through the parents' scope roots up to the outermost one.
    fun findRootNodeWrapper(start: NodeWrapper): NodeWrapper {
        var node = start.owningNode()
        while (node.parent()?.scopeRoot() != null) {
            node = checkNotNull(node.parent()?.scopeRoot())
        }
        return checkNotNull(checkNotNull(node).outerWrapper().innerWrapper())
    }

    /**
     * Shift and mask run left to right, so value 108 with 2 bits dropped gives 27.
     */
    fun unpackFiveBits(value: Int, bitsToDrop: Int): Int =
        value shr bitsToDrop and 0x1f

    // True when the node has a scope root and is the outermost one, or is detached from its parent.
    fun isSingleLeafChain(node: TreeNode): Boolean =
        (node.scopeRoot() != null &&
                (node.parent()?.scopeRoot() == null ||
                        node.delegate().isDetached()))
}
