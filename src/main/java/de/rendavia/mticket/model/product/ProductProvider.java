package de.rendavia.mticket.model.product;

/**
 * Anything that can report a product's TicketIdentifier details, which may be null.
 */
public interface ProductProvider {
    TicketIdentifier getProductDetails();
}
