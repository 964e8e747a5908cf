package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.product.category_tree.TreeNode;

/**
 * Receives the click on a row of the product tree list.
 */
public interface ItemClickCallback {
    /**
     * The node comes as the general TreeNode type, not narrowed to category or product.
     */
    void onClick(TreeNode node);
}
