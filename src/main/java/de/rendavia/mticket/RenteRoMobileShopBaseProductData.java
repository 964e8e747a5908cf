package de.rendavia.mticket;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The trip and price data of a product that the host app hands to the library.
 */
public interface RenteRoMobileShopBaseProductData {
    int getTMSQuantity();

    Date getTMSValidityBegin();

    List<String> getTMSTariffZoneIdentifiers();

    RenteRoMobileShopLocation getTMSStartLocation();

    List<RenteRoMobileShopLocation> getTMSViaLocations();

    RenteRoMobileShopLocation getTMSDestinationLocation();

    /**
     * BigDecimal keeps the amount exact; the currency comes separately from getTMSCurrency.
     */
    BigDecimal getTMSPrice();

    String getTMSCurrency();
}
