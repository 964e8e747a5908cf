package de.rendavia.mticket;

import android.location.Location;

/**
 * A stop, address or point of interest as the host app hands it to the library.
 */
public interface RenteRoMobileShopLocation {
    /**
     * The kind of location (stop, address or point of interest) as a number.
     */
    int getTMSType();

    String getTMSIdentifier();

    String getTMSName();

    String getTMSRegion();

    /** May be null when the location carries no geo position. */
    Location getTMSGeoLocation();
}
