/*
 * Mutable RenteRoMobileShopLocation whose identifier, name and region come from setters and start
 * as null. It never supplies a geo location, and it reports type 0 whatever the setters were
 * given.
 */
package de.rendavia.mticket.fragment.debug

import de.rendavia.mticket.RenteRoMobileShopLocation

class Location : RenteRoMobileShopLocation {
    private var id: String? = null
    private var name: String? = null
    private var region: String? = null

    override fun getTMSGeoLocation(): android.location.Location? {
        return null
    }

    override fun getTMSIdentifier(): String? {
        return id
    }

    override fun getTMSName(): String? {
        return name
    }

    override fun getTMSRegion(): String? {
        return region
    }

    override fun getTMSType(): Int {
        return 0
    }

    fun setTMSIdentifier(id: String?) {
        this.id = id
    }

    fun setTMSName(name: String?) {
        this.name = name
    }

    fun setTMSRegion(region: String?) {
        this.region = region
    }
}
