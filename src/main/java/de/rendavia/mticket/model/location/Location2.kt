/*
 * Holds a geographic location with coordinates, a type code, a timestamp and naming fields, and
 * gives it value semantics: two instances are equal only when every field matches.
 */
package de.rendavia.mticket.model.location

class Location2(val lat: Float, val lon: Float, val type: Int, val time: Long, val id: String, val name: String, val region: String?, val completeName: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Location2) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (region != other.region) return false
        if (completeName != other.completeName) return false
        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false
        return time == other.time
    }

    override fun hashCode(): Int {
        // Combines the same fields equals checks, each step multiplying by 31, so equal instances
        // hash alike; a null region contributes 0.
        var result = id.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + (region?.hashCode() ?: 0)
        result = result * 31 + completeName.hashCode()
        result = result * 31 + lat.hashCode()
        result = result * 31 + lon.hashCode()
        result = result * 31 + time.hashCode()
        return result
    }

    override fun toString(): String {
        // Lists every field, the same set equals and hashCode use.
        return "BaseLocationEntity(id=$id, type=$type, name=$name, region=$region, completeName=$completeName, lat=$lat, lon=$lon, time=$time)"
    }
}
