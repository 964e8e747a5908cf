/*
 * Adapts a BaseLocation to the shop's location interface by copying its identifier, name and
 * region once, in the constructor. Later changes to the BaseLocation do not show here, though the
 * setters can overwrite the copies.
 */
package de.rendavia.mticket.productdata;

import android.location.Location;

import de.rendavia.mticket.RenteRoMobileShopLocation;
import de.rendavia.mticket.model.location.BaseLocation;

public class ShopLocation implements RenteRoMobileShopLocation {
    private String id;
    private String name;
    private String region;

    public ShopLocation(BaseLocation baseLocation) {
        this.id = baseLocation.getId();
        this.name = baseLocation.getName();
        this.region = baseLocation.getRegion();
    }

    /**
     * No coordinates are carried, so this always returns null.
     */
    public Location getTMSGeoLocation() {
        return null;
    }

    public String getTMSIdentifier() {
        return this.id;
    }

    public String getTMSName() {
        return this.name;
    }

    public String getTMSRegion() {
        return this.region;
    }

    /**
     * The type is fixed at 0 for every instance.
     */
    public int getTMSType() {
        return 0;
    }

    public void setTMSIdentifier(String id) {
        this.id = id;
    }

    public void setTMSName(String name) {
        this.name = name;
    }

    public void setTMSRegion(String region) {
        this.region = region;
    }
}
