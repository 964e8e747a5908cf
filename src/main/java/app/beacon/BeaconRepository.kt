/*
 * Lazily decodes beacons.json into a list, then finds a beacon by uuid, major and minor with a
 * binary search in Beacon's order.
 */
package app.beacon

import gis.tiles.AssetFileSource
import gis.tiles.DataVersion
import kotlinx.serialization.json.decodeFromStream

class BeaconRepository (assetFile: AssetFileSource, dataVersion: DataVersion) {

    // Sorted beacon list, searched by binary search in findBeacon.
    val beacons: List<Beacon> by lazy {
        assetFile.asset("beacons.json") { json, stream ->
            json.decodeFromStream<List<Beacon>>(stream)
        }
    }

    fun findBeacon(major: Int, minor: Int, uuid: String): Beacon? {
        // Nothing here sorts the list, so the asset must already be in that order; a negative
        // index means not found.
        val idx = beacons.binarySearch(comparison = BeaconKeyOrder(uuid, major, minor))
        return if (idx >= 0) beacons[idx] else null;
    }

    val uuids: List<String> by lazy {
        // Distinct uuids, in first-seen order.
        beacons.groupBy { it.uuid }.keys.toList()
    }
}
