/*
 * Adapts a product map from Flutter into manifest content that the ticketing library can show or
 * check. The constructor reads every field once, and each getter returns one stored field under an
 * unrelated interface name: quantity as version, comfort level as subtitle, origin as extra
 * action, via as the only action, destination as dismiss action, tariff zones as tags, price as
 * priority, validity begin as timestamp and currency as locale.
 */
package app.rentero.plugin

import app.manifest.dialog.ActionTarget
import app.manifest.dialog.ManifestContent

import java.math.BigDecimal
import java.util.Date

internal class ProductData constructor(
    jsonData: Map<String, @JvmSuppressWildcards String>
) : ManifestContent {

    private val productIdentifier: String
    private val comfortLevelIdentifier: String
    private val customerTypeIdentifier: String
    private val productOwnerIdentifier: String
    private val tariffLevelIdentifier: String
    private val validityBegin: Long
    private val quantity: Int
    private val tariffZoneIdentifiers: List<String>
    private val price: Double
    private val currency: String
    private val origin: PlaceData
    private val destination: PlaceData
    private val via: PlaceData

    init {

        // A missing or null productIdentifier selects the default branch. A present one requires
        // validityBegin, quantity, price and currency to hold values of the cast types, or the
        // casts throw.
        if (jsonData.containsKey("productIdentifier") && jsonData["productIdentifier"] != null) {
            // Optional text fields fall back to an empty string when absent.
            productIdentifier = jsonData["productIdentifier"] ?: ""
            comfortLevelIdentifier = jsonData["comfortLevelIdentifier"] ?: ""
            customerTypeIdentifier = jsonData["customerTypeIdentifier"] ?: ""
            productOwnerIdentifier = jsonData["productOwnerIdentifier"] ?: ""
            tariffLevelIdentifier = jsonData["tariffLevelIdentifier"] ?: ""
            validityBegin = jsonData["validityBegin"] as Long
            quantity = jsonData["quantity"] as Int
            // Absent tariff zones become an empty list, so getTags never returns null.
            tariffZoneIdentifiers = if (jsonData["tariffZoneIdentifiers"] != null)
                jsonData["tariffZoneIdentifiers"] as List<String>
            else
                emptyList()
            price = jsonData["price"] as Double
            currency = jsonData["currency"] as String
            // A place without a map becomes an empty PlaceData, so the three action getters never
            // hand out null.
            origin = if (jsonData["origin"] != null) PlaceData(jsonData["origin"] as Map<String, Any>) else PlaceData(
                emptyMap()
            )
            destination = if (jsonData["destination"] != null) PlaceData(jsonData["destination"] as Map<String, Any>) else PlaceData(
                emptyMap()
            )
            via = if (jsonData["via"] != null) PlaceData(jsonData["via"] as Map<String, Any>) else PlaceData(
                emptyMap()
            )


        } else {
            productIdentifier = ""
            comfortLevelIdentifier = ""
            customerTypeIdentifier = ""
            productOwnerIdentifier = ""
            tariffLevelIdentifier = ""
            // Defaults are validity begin 0, quantity 1 and price -1.0, while currency is still
            // read here and must be present.
            validityBegin = 0
            quantity = 1
            tariffZoneIdentifiers = emptyList()
            price = -1.0
            currency = jsonData["currency"] as String
            origin = PlaceData(emptyMap())
            destination = PlaceData(emptyMap())
            via = PlaceData(emptyMap())

        }
    }


    override fun getVersion(): Int {
        return quantity
    }

    override fun getSubtitle(): String? {
        return comfortLevelIdentifier
    }

    override fun getExtraAction(): ActionTarget? {
        return origin
    }

    override fun getActions(): List<ActionTarget>? {
        return listOf(via)
    }

    override fun getBody(): String {
        return productIdentifier
    }

    override fun getDismissAction(): ActionTarget {
        return destination
    }

    override fun getTags(): List<String> {
        // Returns a new list, so callers cannot change the stored zones.
        return tariffZoneIdentifiers.toList()
    }

    override fun getImageUrl(): String {
        return tariffLevelIdentifier
    }

    override fun getPriority(): BigDecimal? {
        // Converts through the double's decimal string, so 2.9 gives exactly 2.9 and the default
        // gives -1.0, rather than the binary expansion.
        return BigDecimal(price.toString())
    }

    override fun getTimestamp(): Date {
        // validityBegin is treated as epoch milliseconds, so the default 0 gives the epoch itself.
        return Date(validityBegin)
    }

    override fun getFooter(): String {
        return productOwnerIdentifier
    }

    override fun getButtonLabel(): String? {
        return customerTypeIdentifier
    }

    override fun getLocale(): String {
        return currency
    }

}
