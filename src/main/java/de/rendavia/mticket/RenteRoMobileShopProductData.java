package de.rendavia.mticket;

/**
 * Product data that names the product by its tariff identifiers.
 */
public interface RenteRoMobileShopProductData extends RenteRoMobileShopBaseProductData {
    /**
     * These tariff identifiers take the place of the simple product data's single identifier.
     */
    String getTMSProductIdentifier();

    String getTMSProductOwnerIdentifier();

    String getTMSCustomerTypeIdentifier();

    String getTMSComfortLevelIdentifier();

    String getTMSTariffLevelIdentifier();
}
