/*
 * Holds the found stops and search coordinate; empty() returns one shared instance without stops
 * at 0.0, 0.0.
 */
package app.delegate

import app.product.Coordinate
import app.ticket.Stop

data class GetNearbyStopsResult(val stops: List<Stop>, val coord: Coordinate) {

    companion object {
        val EMPTY = GetNearbyStopsResult(emptyList(), Coordinate(0.0, 0.0))

        fun empty(): GetNearbyStopsResult {
            return EMPTY
        }
    }

}
