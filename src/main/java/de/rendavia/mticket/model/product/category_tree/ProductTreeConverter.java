/*
 * Static mapping from the rentero_models classes into app_models objects. Each method reads the
 * source getters and builds the target through its constructor, with no validation of the values.
 */
package de.rendavia.mticket.model.product.category_tree;

import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.ResourceIdentifier;
import de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroProduct;

/**
 * Maps rentero_models category types to the app_models types the tree uses.
 */
public class ProductTreeConverter {
    private ProductTreeConverter() {
    }

    /**
     * Copies the identifier, name and description. A missing resource identifier stays null rather
     * than being converted, so the private resource mapper is only called with a non-null value.
     */
    public static Category convertToAppModelCategory(de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategory categoryToConvert) {
        return new Category(convertToAppModelCategoryIdentifier(categoryToConvert.getCategoryIdentifier()),
                categoryToConvert.getCategoryName(),
                categoryToConvert.getCategoryDescription(),
                categoryToConvert.getResourceIdentifier() != null ? convertToAppModelResourceIdentifier(categoryToConvert.getResourceIdentifier()) : null);
    }

    private static CategoryIdentifier convertToAppModelCategoryIdentifier(de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroCategoryIdentifier identifierToConvert) {
        return new CategoryIdentifier(identifierToConvert.getId(), identifierToConvert.getType());
    }

    private static ResourceIdentifier convertToAppModelResourceIdentifier(de.rendavia.mticket.model.product.category_tree.rentero_models.RenteroResourceIdentifier categoryToConvert) {
        return new ResourceIdentifier(categoryToConvert.getType(), categoryToConvert.getPath());
    }

    /**
     * Performs no mapping: it returns whatever ProductIdentifier the RenteroProduct gives, because
     * that class already uses the app type.
     */
    public static ProductIdentifier convertToAppModelProductIdentifier(RenteroProduct product) {
        return product.getProductIdentifier();
    }
}
