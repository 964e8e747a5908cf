package de.rendavia.mticket;

/**
 * A relation (product reference of the host's ticket system) as the host app hands it to the
 * library.
 */
public interface RenteRoMobileShopRelationData {
    String getTMSService();

    /**
     * The reference of the product within the service named by getTMSService.
     */
    String getTMSReference();

    String getTMSPath();
}
