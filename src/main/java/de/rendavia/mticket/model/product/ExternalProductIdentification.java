package de.rendavia.mticket.model.product;

/**
 * A product of an external shop, addressed by ref, service and path.
 */
public interface ExternalProductIdentification {

    String getProductRef();

    String getProductService();

    String getProductPath();

    /**
     * Tells whether ref, service and path apply to this product.
     */
    boolean isExternalProduct();
}
