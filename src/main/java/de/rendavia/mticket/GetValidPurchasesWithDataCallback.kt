/*
 * Callback that receives a possibly null collection of valid purchases, typed to a
 * RenteRoMobileShopProductData subtype.
 */
package de.rendavia.mticket

interface GetValidPurchasesWithDataCallback<T : RenteRoMobileShopProductData?> {
    fun onValidPurchasesLoaded(mobileShopProducts: Collection<T>?)
}
