/*
 * Holds a ProductIdentifier and takes its equality and hash from that identifier alone.
 */
package de.rendavia.mticket.model.product.category_tree.rentero_models;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * The Rentero product holds product data and is type of {@link RenteroNode}.
 */
public final class RenteroProduct extends RenteroNode {

    private ProductIdentifier product_identifier;

    RenteroProduct() {
    }

    public final ProductIdentifier getProductIdentifier() {
        return product_identifier;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RenteroProduct)) {
            return false;
        }

        RenteroProduct that = (RenteroProduct) o;

        // The inherited type field is not compared, so two products with the same identifier are
        // equal whatever their type; two null identifiers are also equal.
        return product_identifier != null ? product_identifier.equals(that.product_identifier) : that.product_identifier == null;
    }

    @Override
    public final int hashCode() {
        // Delegates to the identifier's hash, with 0 for null, which keeps hashCode consistent
        // with equals.
        return product_identifier != null ? product_identifier.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "product{" +
                "product_Identifier=" + product_identifier +
                ", type='" + type + '\'' +
                '}';
    }
}
