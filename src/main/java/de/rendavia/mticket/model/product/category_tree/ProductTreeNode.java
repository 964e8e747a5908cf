/*
 * Leaf node of the tree that names a product by identifier. Its BaseProduct stays null until
 * CategoryTreeHelper.updateCategoryTree finds a match.
 */
package de.rendavia.mticket.model.product.category_tree;

import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;

public class ProductTreeNode implements TreeNode {

    private BaseProduct baseProduct;

    private ProductIdentifier productIdentifier;

    ProductTreeNode() {
    }

    public ProductTreeNode(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public BaseProduct getBaseProduct() {
        return baseProduct;
    }

    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Package-private, so only code in this package can attach a product.
     */
    void setBaseProduct(BaseProduct baseProduct) {
        this.baseProduct = baseProduct;
    }
}
