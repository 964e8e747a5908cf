/*
 * Combines product data with ticket data for one purchase.
 */
package de.rendavia.mticket;

public interface RenteRoMobileShopPurchaseWithProductData extends RenteRoMobileShopProductData, RenteRoMobileShopTicketData {

}
