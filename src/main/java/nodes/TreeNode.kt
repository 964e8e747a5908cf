package nodes

/**
 * A node of the tree CollectionUtils walks: its parent, the root of its scope, its outermost wrapper and the
 * wrapper it delegates to (which tells whether the node is detached).
 */
interface TreeNode {
    /**
     * Null for a node without a parent, such as the tree's root.
     */
    fun parent(): TreeNode?

    fun scopeRoot(): TreeNode?

    fun outerWrapper(): NodeWrapper

    fun delegate(): NodeWrapper
}
