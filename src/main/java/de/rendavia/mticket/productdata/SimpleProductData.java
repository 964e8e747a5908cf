package de.rendavia.mticket.productdata;

import de.rendavia.mticket.RenteRoMobileShopSimpleProductData;

/**
 * Adds the single product identifier to the base product values.
 */
public class SimpleProductData extends BaseProductData implements RenteRoMobileShopSimpleProductData {
    /**
     * This stays null until setTMSIdentifier is called, and the getter returns null until then.
     */
    private String identifier;

    @Override
    public String getTMSIdentifier() {
        return this.identifier;
    }

    public void setTMSIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
