package nodes

/**
 * One wrapper in a tree node's chain of wrappers (outer to inner). CollectionUtils.findRootNodeWrapper
 * climbs from a wrapper to its node, up the scope roots, and back to the root node's inner wrapper.
 */
interface NodeWrapper {
    fun owningNode(): TreeNode

    /**
     * Null where the chain has no further inner wrapper.
     */
    fun innerWrapper(): NodeWrapper?

    fun isDetached(): Boolean
}
