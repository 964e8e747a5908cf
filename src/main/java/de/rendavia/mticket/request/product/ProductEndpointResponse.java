/*
 * Holds a product list and a category tree together, can re-serialize the tree as a JSON string,
 * and has a no-argument constructor plus setters for field-by-field population.
 */
package de.rendavia.mticket.request.product;

import com.google.gson.Gson;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.category_tree.TreeNode;

import java.util.List;

public class ProductEndpointResponse {
    /**
     * Both fields stay null until set, because the no-argument constructor assigns nothing.
     */
    private List<BaseProduct> products;
    private List<TreeNode> categoryTree;

    public ProductEndpointResponse() {
    }

    public ProductEndpointResponse(List<BaseProduct> products, List<TreeNode> categoryTree) {
        this.products = products;
        this.categoryTree = categoryTree;
    }

    /**
     * A null categoryTree serializes to the string null rather than [], while an empty list gives
     * [].
     */
    public String getCategoriesJsonArray() {
        Gson gson = GsonUtils.getGson();
        return gson.toJson(categoryTree);
    }

    public List<TreeNode> getCategoryTree() {
        return categoryTree;
    }

    public List<BaseProduct> getProducts() {
        return products;
    }

    public void setCategoryTree(List<TreeNode> categoryTree) {
        this.categoryTree = categoryTree;
    }

    public void setProducts(List<BaseProduct> products) {
        this.products = products;
    }

}
