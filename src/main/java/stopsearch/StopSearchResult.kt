/*
 * Holds found stop lines with a parallel list of distances, where distances[i] belongs to
 * stops[i]. forStop narrows a result to one line, and withoutStops removes entries by stop id
 * while keeping the two lists aligned.
 */
package stopsearch

import java.util.HashSet

/** Stop lines found by a search, each with the distances of its entries. */
data class StopSearchResult(val stops: List<StopLine>, val distances: List<List<Double>>) {
    fun forStop(globalId: String): StopSearchResult {
        val index = stops.indexOfFirst { it.globalId == globalId }
        // Returns the shared empty instance when no line has that id; a repeated id resolves to
        // its first line.
        if (index < 0) return EMPTY
        return StopSearchResult(listOf(stops[index]), listOf(distances[index]))
    }

    /**
     * Looks only at stops, not distances.
     */
    fun isEmpty(): Boolean = stops.isEmpty()

    /** Drops entries whose global id is in [globalIds], and lines left without entries. */
    fun withoutStops(globalIds: HashSet<String>): StopSearchResult {
        val updatedStops = mutableListOf<StopLine>()
        val updatedDistances = mutableListOf<List<Double>>()
        for (i in stops.indices) {
            val line = stops[i]
            val keptStops = mutableListOf<StopRef>()
            val keptDistances = mutableListOf<Double>()
            for (j in line.stops.indices) {
                val stop = line.stops[j]
                if (stop.globalId !in globalIds) {
                    keptStops += stop
                    // Assumes distances[i] has an entry for each stop of line i at the same
                    // position.
                    keptDistances += distances[i][j]
                }
            }
            // Drops a line left with no stops, so indexes stay aligned across both lists.
            if (keptStops.isNotEmpty()) {
                updatedStops += StopLine.withStops(line, keptStops)
                updatedDistances += keptDistances
            }
        }
        return StopSearchResult(updatedStops, updatedDistances)
    }

    companion object {
        /**
         * One shared instance backs every empty() call and every missed forStop.
         */
        private val EMPTY = StopSearchResult(emptyList(), emptyList())

        @JvmStatic
        fun empty(): StopSearchResult = EMPTY
    }
}
