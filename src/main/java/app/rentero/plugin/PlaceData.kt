/*
 * Wraps a place map as an action target, exposing identifier, name, type and region as the
 * target's URL, code, kind and label, with no location.
 */
package app.rentero.plugin

import android.location.Location

import app.manifest.dialog.ActionTarget

internal class PlaceData(
    city: Map<String, Any>
) : ActionTarget {

    private val type: Int
    private val name: String
    private val identifier: String
    private val region: String

    /**
     * A missing or null identifier yields an empty place with type 0; otherwise type, name and
     * region must be present with exactly these types, or the casts throw.
     */
    init {
        if (city.containsKey("identifier") && city["identifier"] != null) {
            identifier = city["identifier"] as String
            type = city["type"] as Int
            name = city["name"] as String
            region = city["region"] as String
        } else {
            identifier = ""
            type = 0
            name = ""
            region = ""
        }
    }

    override fun getUrl(): String? {
        return identifier
    }

    override fun getCode(): String? {
        return name
    }

    override fun getKind(): Int {
        return type
    }

    override fun getLabel(): String? {
        return region
    }

    override fun getLocation(): Location? {
        return null
    }
}
