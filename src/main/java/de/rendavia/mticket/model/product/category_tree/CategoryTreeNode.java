/*
 * Category node of the tree, holding a Category and its child nodes in a list that starts empty.
 */
package de.rendavia.mticket.model.product.category_tree;

import de.rendavia.mticket.model.product.category_tree.app_models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryTreeNode implements TreeNode {

    private List<TreeNode> items = new ArrayList<>();

    private Category category;

    CategoryTreeNode() {
    }

    public CategoryTreeNode(Category category) {
        this.category = category;
    }

    /**
     * Appends to the current list instead of replacing it, so calling it twice keeps both sets of
     * items.
     */
    public void setItems(List<TreeNode> items) {
        this.items.addAll(items);
    }

    public Category getCategory() {
        return category;
    }

    public List<TreeNode> getItems() {
        return items;
    }

    public boolean isCategory() {
        return category != null;
    }
}
