package de.rendavia.mticket.model.product.category_tree.rentero_models;

/**
 * A node of the category tree as the backend sends it; {@code type} tells a category from a
 * product.
 */
public abstract class RenteroNode {

    /**
     * Null until set from the data, or when the backend sends no type.
     */
    protected String type;

    public final String getType() {
        return type;
    }
}
