package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;

/**
 * Receives the product chosen in the product tree list.
 */
public interface ProductClickCallback {
    /**
     * Only product nodes reach this callback, as its parameter type ensures.
     */
    void onProductClicked(ProductTreeNode node);
}
