package de.rendavia.mticket.model.product;

/**
 * A product addressed by its {@link ProductIdentifier}.
 */
public interface StandardProductIdentification {

    ProductIdentifier getProductIdentifier();
}
