/*
 * Adapts a map of location fields to the RenteRo shop location interface, whose getters then
 * return the stored values unchanged.
 */
package net.belteria.eos_mvv_plugin

import android.location.Location
import de.rendavia.mticket.RenteRoMobileShopLocation

class EOSLocation(jsonData : Map<String, Any?>) : RenteRoMobileShopLocation {
    private val identifier : String
    private val type : Int
    private val name : String
    private val region : String

    init {
        // Only a present, non-null identifier makes the other keys required. Otherwise every field
        // falls back to empty text and type 0, which is how EOSProductData builds its blank
        // locations.
        if (jsonData.containsKey("identifier") && jsonData["identifier"] != null) {
            this.identifier = jsonData["identifier"] as String
            // type must arrive as an Int, or the cast throws.
            this.type = jsonData["type"] as Int
            this.name = jsonData["name"] as String
            this.region = jsonData["region"] as String
        } else {
            this.identifier = ""
            this.type = 0
            this.name = ""
            this.region = ""
        }
    }

    override fun getTMSGeoLocation(): Location? {
        // The return here is optional, therefore we can return null if we dont't use it
        return null;
    }

    override fun getTMSIdentifier(): String {
        return identifier;
    }

    override fun getTMSName(): String? {
        return name;
    }

    override fun getTMSRegion(): String? {
        return region;
    }

    override fun getTMSType(): Int {
        return type;
    }
}
