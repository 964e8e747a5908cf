package stopsearch

import gis.tiles.AssetFileSource
import gis.tiles.DataVersion
import gis.tiles.TiledSource
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import net.belteria.common.geo.BoundingBox
import net.belteria.common.geo.Coordinate2d

/**
 * A stop (a stop area) of the stop tiles with its entries ([stops]: platforms or the stop itself),
 * in the tiles' Mercator coordinates.
 */
@Serializable
data class StopLine(
    val globalId: String,
    val name: String,
    val omc: Int = 0,
    val nets: List<Net> = emptyList(),
    val isTransferStation: Boolean? = null,
    val center: Coordinate2d,
    val stops: List<StopRef>,
) {
    /**
     * Starts from a zero-size box at center and widens it to every entry, so an empty stops list
     * gives just the center.
     */
    val bounds: BoundingBox
        get() = stops.map { it.bounds }.fold(BoundingBox(center, center)) { box, other -> box.union(other) }

    @Serializable
    data class Net(val name: String, val zones: List<Int>)

    companion object {
        /** The same stop with only [stops] as its entries. */
        fun withStops(line: StopLine, stops: List<StopRef>) = line.copy(stops = stops)
    }
}

/** One entry of a stop: its global id, where it lies and on which level (0 at street level). */
@Serializable
data class StopRef(val globalId: String, val geometry: Coordinate2d, val level: Int = 0) {
    val bounds: BoundingBox
        get() = BoundingBox(geometry, geometry)
}

/**
 * Reads the stops of a tile leaf, stored as a JSON list of [StopLine] (format 1 of the tile file,
 * as [dataVersion] names it).
 */
internal class StopTileParser(source: AssetFileSource, private val dataVersion: DataVersion) : TiledSource.TileParser<StopLine>(source) {
    /**
     * Uses the default Json, so any key in the file beyond these fields fails the parse.
     */
    override fun parseInfos(bytes: ByteArray): List<StopLine> =
        Json.decodeFromString(ListSerializer(StopLine.serializer()), bytes.decodeToString())
}

/** Orders (distance, entry) pairs by distance. */
internal class StopDistancePairComparator : Comparator<Pair<Double, StopRef>> {
    /**
     * compareValues on Double puts NaN after every other distance.
     */
    override fun compare(o1: Pair<Double, StopRef>, o2: Pair<Double, StopRef>): Int = compareValues(o1.first, o2.first)
}

/** Orders stops with their entries' distances by the nearest entry. */
internal class LineDistancesComparator : Comparator<Pair<StopLine, List<Double>>> {
    override fun compare(o1: Pair<StopLine, List<Double>>, o2: Pair<StopLine, List<Double>>): Int =
        compareValues(o1.second.minOrNull(), o2.second.minOrNull())
}

/** Orders stops with their centre's distance by that distance. */
internal class LineDistanceComparator : Comparator<Pair<StopLine, Double>> {
    override fun compare(o1: Pair<StopLine, Double>, o2: Pair<StopLine, Double>): Int = compareValues(o1.second, o2.second)
}
