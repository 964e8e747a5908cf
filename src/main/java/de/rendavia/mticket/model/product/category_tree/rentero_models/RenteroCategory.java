package de.rendavia.mticket.model.product.category_tree.rentero_models;

/**
 * The Rentero category holds category data and is type of {@link RenteroNode} .
 */
public final class RenteroCategory extends RenteroNode {

    private RenteroCategoryIdentifier category_identifier;
    private String category_name;
    private String category_description;
    private RenteroResourceIdentifier resource_identifier;

    /**
     * Package-private empty constructor. All fields stay null until they are filled reflectively.
     */
    RenteroCategory() {
    }

    public final String getCategoryDescription() {
        return category_description;
    }

    public final RenteroCategoryIdentifier getCategoryIdentifier() {
        return category_identifier;
    }

    public final String getCategoryName() {
        return category_name;
    }

    public final RenteroResourceIdentifier getResourceIdentifier() {
        return resource_identifier;
    }

    /**
     * The type field is inherited from RenteroNode. This class defines no equals, so instances
     * compare by identity.
     */
    @Override
    public final String toString() {
        return "category" +
                "{type='" + type + '\'' +
                ", category_identifier=" + category_identifier +
                ", category_name='" + category_name + '\'' +
                ", category_description='" + category_description + '\'' +
                ", resource_identifier=" + resource_identifier +
                '}';
    }
}
