/*
 * Holds the settings of one coordinate filter and writes them into a ParametersBuilder with the
 * caller's index as a suffix, so several filters can sit in one request. Only settings that are
 * set are written: a positive cluster and non-empty lists.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.ParametersBuilder

data class CoordFilter(
        val cluster : Int = -1,
        val exclLayers : List<String> = listOf(),
        val inclDrawClasses : List<String> = listOf(),
        val inclPOIH : List<String> = listOf(),
        val type : List<String> = listOf(),
        val exclMots : List<Int> = listOf(),
        val inclMots : List<Int> = listOf()
) {
    private fun joinValues(list: List<*>) : String {
        return list.joinToString(":")
    }

    private fun ParametersBuilder.addList(i: Int, s: String, list: List<*>) {
        // For idx 2, "type" and ["A","B"], this appends "type_2" with value "A:B".
        append(s+"_"+i, joinValues(list))
    }

    internal fun fillParameters(idx: Int, parameters: ParametersBuilder) {
        with(parameters) {
            // The default of -1 and also 0 leave out the cluster parameter, since only values
            // above zero are written.
            if (cluster > 0) {
                append("cluster_" + idx, cluster.toString())
            }

            if (exclLayers.size > 0) {
                addList(idx, "exclLayers", exclLayers)
            }

            if (inclDrawClasses.size > 0) {
                addList(idx, "inclDrawClasses", inclDrawClasses)
            }

            if (inclPOIH.size > 0) {
                addList(idx, "inclPOIH", inclPOIH)
            }

            if (type.size > 0) {
                addList(idx, "type", type)
            }

            if (exclMots.size > 0) {
                // Int lists are joined via toString, so [1, 4] becomes "1:4".
                addList(idx, "exclMots", exclMots)
            }

            if (inclMots.size > 0) {
                addList(idx, "inclMots", inclMots)
            }
        }
    }
}
