/*
 * Holds a product list and a related tree-node list set by the two-argument constructor. Only
 * relatedProducts has a getter, and the no-argument constructor leaves both lists null.
 */
package app.product.model;

import de.rendavia.mticket.model.product.BaseProduct;

import java.util.List;

import de.rendavia.mticket.model.product.category_tree.TreeNode;

public final class ProductListResponse{

    private List<BaseProduct> products;

    private List<TreeNode> relatedProducts;

    public ProductListResponse() {
    }

    public ProductListResponse(final List<BaseProduct> products, final List<TreeNode> relatedProducts) {
        this.products = products;
        this.relatedProducts = relatedProducts;

    }

    public List<TreeNode> getRelatedProducts() {
        return relatedProducts;
    }
}
