package de.rendavia.mticket;

/**
 * Product data that names the product by one identifier.
 */
public interface RenteRoMobileShopSimpleProductData extends RenteRoMobileShopBaseProductData {
    /**
     * The one identifier that names the product, in place of the tariff identifiers.
     */
    String getTMSIdentifier();
}
