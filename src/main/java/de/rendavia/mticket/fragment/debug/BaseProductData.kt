/*
 * Abstract holder for product data that answers the RenteRoMobileShopBaseProductData getters from
 * private fields, which are filled through matching setters. Scalars and locations are stored as
 * given, and the validity begin is built from a millisecond timestamp. The zone and via-location
 * lists belong to the object and are refilled in place. Until they are set, quantity reads 0, both
 * lists are empty and the other fields read null.
 */
package de.rendavia.mticket.fragment.debug

import de.rendavia.mticket.RenteRoMobileShopBaseProductData
import de.rendavia.mticket.RenteRoMobileShopLocation
import java.math.BigDecimal
import java.util.Date

abstract class BaseProductData : RenteRoMobileShopBaseProductData {

    private val zones: MutableList<String> = ArrayList()
    private val viaLocations: MutableList<RenteRoMobileShopLocation> = ArrayList()
    private var quantity = 0

    private var price: BigDecimal? = null
    private var validityBegin: Date? = null

    private var startLocation: RenteRoMobileShopLocation? = null
    private var destLocation: RenteRoMobileShopLocation? = null

    private var currency: String? = null

    override fun getTMSCurrency(): String? {
        return currency
    }

    override fun getTMSDestinationLocation(): RenteRoMobileShopLocation? {
        return destLocation
    }

    override fun getTMSPrice(): BigDecimal? {
        return price
    }

    override fun getTMSQuantity(): Int {
        return quantity
    }

    override fun getTMSStartLocation(): RenteRoMobileShopLocation? {
        return startLocation
    }

    /**
     * Returns the backing list, not a copy, so a caller holding it sees its contents change after
     * the next setTMSTariffZoneIdentifiers call; the via-location getter below behaves the same
     * way.
     */
    override fun getTMSTariffZoneIdentifiers(): List<String> {
        return zones
    }

    override fun getTMSValidityBegin(): Date? {
        return validityBegin
    }

    override fun getTMSViaLocations(): List<RenteRoMobileShopLocation> {
        return viaLocations
    }

    fun setTMSCurrency(currency: String?) {
        this.currency = currency
    }

    fun setTMSDestinationLocation(destLocation: RenteRoMobileShopLocation?) {
        this.destLocation = destLocation
    }

    fun setTMSPrice(price: BigDecimal?) {
        this.price = price
    }

    fun setTMSQuantity(quantity: Int) {
        this.quantity = quantity
    }

    fun setTMSStartLocation(startLocation: RenteRoMobileShopLocation?) {
        this.startLocation = startLocation
    }

    fun setTMSValidityBegin(validityBegin: Long) {
        this.validityBegin = Date(validityBegin)
    }

    /**
     * Copies the elements into the owned list instead of keeping the argument, so later edits to
     * the caller's list have no effect here.
     */
    fun setTMSTariffZoneIdentifiers(zones: List<String>) {
        this.zones.clear()
        this.zones.addAll(zones)
    }

    fun setTMSViaLocations(viaLocations: List<RenteRoMobileShopLocation>) {
        this.viaLocations.clear()
        this.viaLocations.addAll(viaLocations)
    }

}
