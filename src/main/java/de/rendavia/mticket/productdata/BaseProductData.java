/*
 * Holds the fields shared by shop product data (currency, price, quantity, start, destination and
 * via locations, tariff zones, validity begin) and returns them through the interface getters,
 * while the setters fill them in one at a time. The class is abstract, so only subclasses are
 * created. Each getter returns null, or 0 for the quantity, until its setter has run.
 */
package de.rendavia.mticket.productdata;

import de.rendavia.mticket.RenteRoMobileShopBaseProductData;
import de.rendavia.mticket.RenteRoMobileShopLocation;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public abstract class BaseProductData implements RenteRoMobileShopBaseProductData {
    private String currency;
    private RenteRoMobileShopLocation destLocation;
    private BigDecimal price;
    private int quantity;
    private RenteRoMobileShopLocation startLocation;
    private Date validityBegin;
    private List<RenteRoMobileShopLocation> viaLocations;
    private List<String> zones;

    @Override
    public String getTMSCurrency() {
        return this.currency;
    }

    @Override
    public RenteRoMobileShopLocation getTMSDestinationLocation() {
        return this.destLocation;
    }

    @Override
    public BigDecimal getTMSPrice() {
        return this.price;
    }

    @Override
    public int getTMSQuantity() {
        return this.quantity;
    }

    @Override
    public RenteRoMobileShopLocation getTMSStartLocation() {
        return this.startLocation;
    }

    @Override
    public List<String> getTMSTariffZoneIdentifiers() {
        return this.zones;
    }

    @Override
    public Date getTMSValidityBegin() {
        return this.validityBegin;
    }

    @Override
    public List<RenteRoMobileShopLocation> getTMSViaLocations() {
        return this.viaLocations;
    }

    public void setTMSCurrency(String currency) {
        this.currency = currency;
    }

    public void setTMSDestinationLocation(RenteRoMobileShopLocation destLocation) {
        this.destLocation = destLocation;
    }

    public void setTMSPrice(BigDecimal price) {
        this.price = price;
    }

    public void setTMSQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTMSStartLocation(RenteRoMobileShopLocation startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up through the getter.
     */
    public void setTMSTariffZoneIdentifiers(List<String> zones) {
        this.zones = zones;
    }

    /**
     * Unlike the other setters, this one takes milliseconds since the epoch and wraps them in a
     * new Date, so the getter returns a Date although the setter takes a long.
     */
    public void setTMSValidityBegin(long validityBegin) {
        this.validityBegin = new Date(validityBegin);
    }

    public void setTMSViaLocations(List<RenteRoMobileShopLocation> viaLocations) {
        this.viaLocations = viaLocations;
    }
}
