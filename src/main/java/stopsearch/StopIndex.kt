/*
 * Answers stop lookups against a tile-loaded index built from the given asset source and data
 * version. Each lookup except findStop first calls loadAround(coord) and then reads
 * visibleInfos(), so its results depend on the tiles loaded around that coordinate, and the index
 * state carries over between calls. withinRadius and nearbyStops merge repeated lines by globalId
 * and return distances in step with the lines. findStopNear reuses nearbyStops and then keeps a
 * single line through forStop.
 */
package stopsearch

import app.product.GeoCoordinate
import gis.tiles.AssetFileSource
import gis.tiles.DataVersion
import gis.tiles.TiledSource
import kotlin.math.sqrt

/** Tile-loaded stop index for arbitrary-geo proximity / line lookup. */
class StopIndex(parser: AssetFileSource, dataVersion: DataVersion)
    : BeaconRegion {

    private val index = TiledSource(StopTileParser(parser, dataVersion))

    /**
     * Compares the id with each line's globalId, not with its stops' ids, and loads no tiles, so
     * it scans only whatever allInfos() already holds; a hit comes back with an empty distances
     * list.
     */
    override fun findStop(globalId: String): StopSearchResult {
        for (line in index.allInfos()) {
            if (line.globalId == globalId) {
                return StopSearchResult(listOf(line), emptyList())
            }
        }
        return StopSearchResult.empty()
    }

    /**
     * Only lines whose center lies under 1000 units from coord are candidates; forStop then keeps
     * the first of them whose line id equals globalId.
     */
    override fun findStopNear(globalId: String, coord: GeoCoordinate): StopSearchResult =
        nearbyStops(coord).forStop(globalId)

    override fun findStopLines(globalId: String, coord: GeoCoordinate): StopSearchResult {
        index.loadAround(coord)
        // Takes the first visible line containing that stop; other lines that also contain it are
        // ignored.
        val line = index.visibleInfos().firstOrNull { line ->
            line.stops.any { stop -> stop.globalId == globalId }
        } ?: return StopSearchResult.empty()
        val matching = line.stops.filter { stop -> stop.globalId == globalId }
        val filtered = StopLine.withStops(line, matching)
        val distances = matching.map { stop -> stop.geometry.distance(coord) }
        // Order each line's entries by distance, then order the lines themselves.
        val ordered = listOf(filtered).zip(listOf(distances)).map { (entry, entryDistances) ->
            val byDistance = entryDistances.zip(entry.stops).sortedWith(StopDistancePairComparator())
            Pair(StopLine.withStops(entry, byDistance.map { it.second }), byDistance.map { it.first })
        }.sortedWith(LineDistancesComparator())
        return StopSearchResult(
            stops = ordered.map { it.first },
            distances = ordered.map { it.second },
        )
    }

    /**
     * Stops count only when strictly closer than radius, so a stop exactly at radius is left out;
     * distances come back per stop, in the same order as each line's stops.
     */
    fun withinRadius(coord: GeoCoordinate, radius: Double): StopSearchResult {
        index.loadAround(coord)
        val closest = LinkedHashMap<String, Double>()
        val result = mutableListOf<StopLine>()
        for (info in index.visibleInfos()) {
            // Skips a whole line whose bounds already lie beyond radius.
            if (info.bounds.distance(coord) > radius) continue
            val stops = mutableListOf<StopRef>()
            for (stop in info.stops) {
                // The bounds distance is a cheap pre-check before the exact distance.
                var distance = stop.bounds.distance(coord)
                if (distance < radius) {
                    distance = stop.geometry.distance(coord)
                }
                if (distance < radius) {
                    // Records each kept stop's exact distance under its id; the sorting and the
                    // distance lists below read from this map.
                    closest[stop.globalId] = distance
                    stops += stop
                }
            }
            if (stops.isNotEmpty()) {
                val existing = result.indexOfFirst { it.globalId == info.globalId }
                if (existing < 0) {
                    result += StopLine.withStops(info, stops)
                } else {
                    // New stops come first, so distinctBy keeps them over the copies already
                    // stored for the same line id.
                    val merged = (stops + result[existing].stops).distinctBy { it.globalId }
                    result[existing] = StopLine.withStops(info, merged)
                }
            }
        }
        for (i in result.indices) {
            val line = result[i]
            // Puts each line's nearest stop first, which the line sort below relies on.
            result[i] = StopLine.withStops(line, line.stops.sortedWith(StopDistanceComparator(closest)))
        }
        // Orders lines by their first stop, now their nearest one.
        if (result.size > 1) result.sortWith(GroupDistanceComparator(closest))
        // Every stop kept above was put in closest, so the lookup finds a value for each.
        val ds = result.map { line -> line.stops.map { stop -> closest[stop.globalId]!! } }
        return StopSearchResult(result, ds)
    }

    fun nearbyStops(coord: GeoCoordinate): StopSearchResult {
        index.loadAround(coord)
        val lines = ArrayList<Pair<StopLine, Double>>()
        for (line in index.visibleInfos()) {
            // Plain planar distance to the line's center: dx 600, dy 800 gives 1000, which fails
            // the strict check below.
            val d = line.center.let { p ->
                val dx = coord.x - p.x
                val dy = coord.y - p.y
                sqrt(dx * dx + dy * dy)
            }
            if (d < 1000.0) {
                val existing = lines.indexOfFirst { it.first.globalId == line.globalId }
                if (existing < 0) {
                    lines.add(Pair(line, d))
                } else {
                    val combined = (line.stops + lines[existing].first.stops).distinctBy { it.globalId }
                    // A repeated line takes the distance of its latest copy, and each line gets
                    // one distance, not one per stop.
                    lines[existing] = Pair(StopLine.withStops(line, combined), d)
                }
            }
        }
        if (lines.size > 1) lines.sortWith(LineDistanceComparator())
        return StopSearchResult(
            stops = lines.map { it.first },
            distances = lines.map { listOf(it.second) },
        )
    }

    private class StopDistanceComparator(private val map: Map<String, Double>)
        : Comparator<StopRef> {
        /**
         * Throws if either stop id has no entry in the map.
         */
        override fun compare(o1: StopRef, o2: StopRef): Int =
            compareValues(map[o1.globalId]!!, map[o2.globalId]!!)
    }

    private class GroupDistanceComparator(private val map: Map<String, Double>)
        : Comparator<StopLine> {
        /**
         * Needs non-empty lines whose first stop has an entry in the map.
         */
        override fun compare(o1: StopLine, o2: StopLine): Int =
            compareValues(map[o1.stops.first().globalId]!!, map[o2.stops.first().globalId]!!)
    }
}
