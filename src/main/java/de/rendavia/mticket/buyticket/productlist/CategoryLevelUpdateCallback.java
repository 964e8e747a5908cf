package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.product.category_tree.app_models.Category;

/**
 * Told which category level the product tree list shows next; a null category with
 * isProductCategory set means a product was chosen.
 */
public interface CategoryLevelUpdateCallback {
    /**
     * category may be null when isProductCategory is true, so implementations must allow that.
     */
    void updateCategoryLevel(Category category, boolean isProductCategory);
}
