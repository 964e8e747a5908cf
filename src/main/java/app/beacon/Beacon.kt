/*
 * Describes one serializable beacon, with its coordinate handled by a custom serializer, and
 * orders beacons so a sorted list can be binary searched by key.
 */
package app.beacon

import app.product.GeoCoordinate
import app.product.GeoCoordinateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.gisprovider.beacons.Beacon")
data class Beacon (
        val type: String,
        val uuid: String,
        val major: Int,
        val minor: Int,
        val globalId: String,
        val level: Int,
        val elevation: Int,
        @Serializable(with = GeoCoordinateSerializer::class)
        val coord: GeoCoordinate
) : Comparable<Beacon> {
        // Orders by uuid, then major, then minor.
        override fun compareTo(other: Beacon): Int {
                var comp = uuid.compareTo(other.uuid)
                // Only the sign matters: major 3 against 5 gives -2, so the smaller major sorts
                // first, and minor breaks any remaining tie.
                if (comp == 0) comp = major - other.major
                if (comp == 0) comp = minor - other.minor
                return comp
        }
}
