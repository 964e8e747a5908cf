/*
 * Adapts a map of product fields to the RenteRo shop product interface. The init block reads every
 * field once and chooses between the map's values and fixed defaults. The getters then only
 * convert: validityBegin becomes a Date, price a BigDecimal, the zone list a fresh ArrayList and
 * via a one-element list. Origin, destination and via are always EOSLocation objects and never
 * null, so callers get a blank location when none was given.
 */
package net.belteria.eos_mvv_plugin

import de.rendavia.mticket.RenteRoMobileShopLocation
import de.rendavia.mticket.RenteRoMobileShopProductData
import java.math.BigDecimal
import java.util.Date

class EOSProductData(jsonData : Map<String, String>) : RenteRoMobileShopProductData {

    private val productIdentifier : String
    private val comfortLevelIdentifier : String
    private val customerTypeIdentifier : String
    private val productOwnerIdentifier : String
    private val tariffLevelIdentifier : String
    private val validityBegin: Long
    private val quantity : Int
    private val tariffZoneIdentifiers : List<String>
    private val price : Double
    private val currency : String

    private val origin : EOSLocation
    private val destination : EOSLocation
    private val via : EOSLocation

    init {
        // A present, non-null productIdentifier selects the full branch. In that branch, absent
        // text identifiers become empty strings. validityBegin, quantity, price and currency must
        // be present with the right types, or the casts throw.
        if (jsonData.containsKey("productIdentifier") && jsonData["productIdentifier"] != null) {
            productIdentifier = jsonData["productIdentifier"] ?: ""
            comfortLevelIdentifier = jsonData["comfortLevelIdentifier"] ?: ""
            customerTypeIdentifier = jsonData["customerTypeIdentifier"] ?: ""
            productOwnerIdentifier = jsonData["productOwnerIdentifier"] ?: ""
            tariffLevelIdentifier = jsonData["tariffLevelIdentifier"] ?: ""
            validityBegin = jsonData["validityBegin"] as Long
            quantity = jsonData["quantity"] as Int
            tariffZoneIdentifiers = if (jsonData["tariffZoneIdentifiers"] != null) {
                jsonData["tariffZoneIdentifiers"] as List<String>
            } else {
                listOf()
            }
            price = jsonData["price"] as Double
            currency = jsonData["currency"] as String

            // Each of origin, destination and via falls back to a blank EOSLocation when its key
            // is missing or null.
            origin = if (jsonData["origin"] != null) {
                EOSLocation(jsonData["origin"] as Map<String, String>)
            } else {
                EOSLocation(emptyMap())
            }

            destination = if (jsonData["destination"] != null) {
                EOSLocation(jsonData["destination"] as Map<String, String>)
            } else {
                EOSLocation(emptyMap())
            }

            this.via = if (jsonData["via"] != null) {
                EOSLocation(jsonData["via"] as Map<String, String>)
            } else {
                EOSLocation(emptyMap())
            }
        } else {
            // Without a product identifier the product defaults to quantity 1, price -1.0 and
            // validity at time 0 milliseconds, but currency is still read from the map.
            this.productIdentifier = ""
            this.comfortLevelIdentifier = ""
            this.customerTypeIdentifier = ""
            this.productOwnerIdentifier = ""
            this.tariffLevelIdentifier = ""
            this.validityBegin = 0L
            this.quantity = 1
            this.tariffZoneIdentifiers = emptyList()
            this.price = -1.0
            this.currency = jsonData["currency"] as String
            this.origin = EOSLocation(emptyMap())
            this.destination = EOSLocation(emptyMap())
            this.via = EOSLocation(emptyMap())
        }
    }

    override fun getTMSValidityBegin(): Date {
        return Date(validityBegin)
    }

    /**
     * Returns a copy, so changes made by the caller never reach the stored list.
     */
    override fun getTMSTariffZoneIdentifiers(): MutableList<String> {
        return ArrayList(tariffZoneIdentifiers)
    }

    override fun getTMSStartLocation(): RenteRoMobileShopLocation {
        return origin;
    }

    /**
     * Always holds exactly one entry, the via location, even when that location is the blank one.
     */
    override fun getTMSViaLocations(): List<RenteRoMobileShopLocation> {
        val list = mutableListOf<RenteRoMobileShopLocation>()
        list.add(via)
        return list
    }

    override fun getTMSDestinationLocation(): RenteRoMobileShopLocation {
        return destination;
    }

    override fun getTMSPrice(): BigDecimal {
        // Going through the Double's string form keeps its short decimal text. For example, 2.9
        // becomes exactly 2.9, not the long binary expansion that new BigDecimal(2.9) would give.
        return BigDecimal(price.toString())
    }

    override fun getTMSComfortLevelIdentifier(): String? {
        return comfortLevelIdentifier
    }

    override fun getTMSCurrency(): String? {
        return currency;
    }

    override fun getTMSCustomerTypeIdentifier(): String? {
        return customerTypeIdentifier;
    }

    override fun getTMSProductIdentifier(): String? {
        return productIdentifier;
    }

    override fun getTMSProductOwnerIdentifier(): String? {
        return productOwnerIdentifier;
    }

    override fun getTMSQuantity(): Int {
        return quantity;
    }

    override fun getTMSTariffLevelIdentifier(): String? {
        return tariffLevelIdentifier;
    }
}
