package de.rendavia.mticket.model.product.category_tree;

/**
 * A node of the category tree: either a {@link CategoryTreeNode} or a {@link ProductTreeNode}.
 */
public interface TreeNode {
}
