package de.rendavia.mticket.model.product;

/**
 * Anything that can report a product's ProductIdentifier details, which may be null.
 */
public interface ProductProvider {
    ProductIdentifier getProductDetails();
}
