/*
 * Combines simple product data with ticket data for one purchase.
 */
package de.rendavia.mticket;

public interface RenteRoMobileShopPurchaseWithSimpleProductData extends RenteRoMobileShopSimpleProductData, RenteRoMobileShopTicketData {

}
