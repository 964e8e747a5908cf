/*
 * Callback that receives a possibly null collection of valid purchases, typed to a
 * RenteRoMobileShopSimpleProductData subtype.
 */
package de.rendavia.mticket

interface GetValidPurchasesWithSimpleDataCallback<T : RenteRoMobileShopSimpleProductData?> {
    fun onValidPurchasesLoaded(mobileShopSimpleProducts: Collection<T>?)
}
