/*
 * Answers route requests only when both profile and network are "vrn". It returns a Configuration2
 * whose area of validity is a net stop filter built from fixed product sets and global ids, with
 * TripSegmentsFunction as its rules.
 */
package app.route

import app.config.Configuration2
import app.ticket.CommonOption

internal object VrnProfile : RouteSearchService {
    override fun canRoute(
        profile: String?, network: String?, apiBaseUrl: String, options: List<CommonOption>
    ): Boolean {
        return profile == "vrn" && network == "vrn"
    }

    override fun findRoute(
        profile: String?, network: String?, apiBaseUrl: String, options: List<CommonOption>
    ): Configuration2 {
        val host = apiBaseUrl.trimEnd('/')
        // One area entry carries both sets: 12 is white-listed and the long set is black-listed,
        // and neither set depends on the options.
        val productWhiteList = setOf(12)
        val productBlackList = setOf(
            2, 26, 162, 173, 174, 183, 193, 195, 213, 217, 218, 222, 233, 242, 300, 310, 312, 313,
            314, 316, 317, 318, 320, 321, 322, 323, 325, 327, 330, 331, 332, 333, 340, 341, 343, 345,
            346, 348, 349, 351, 352, 400, 401, 402, 403, 404, 406, 407, 408, 409, 410, 412, 413, 414,
            415, 416, 418, 420, 422, 423, 424, 425, 426, 427, 428, 429, 430, 435, 450, 451, 452, 453,
            454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466, 467, 468, 470, 471, 472,
            473, 474, 476, 477, 480, 541, 542, 640, 641, 642, 643, 644, 645, 646, 660, 661, 670, 671
        )
        val netAreas = listOf(
            Configuration2.StopFilter.NetStopFilter.NetArea(blackListAreas = productBlackList, whiteListAreas = productWhiteList)
        )
        val allowedNets = listOf(
            "de:08212:89",
            "de:08212:90"
        )
        val allowedOperators = listOf("de:11")
        // No global id is excluded, and the included list joins the two nets and then the
        // operator, giving three ids.
        val stopFilter = Configuration2.StopFilter.NetStopFilter(
            netAreas = netAreas,
            excludedGlobalIds = emptyList(),
            includedGlobalIds = allowedNets + allowedOperators
        )
        return Configuration2(
            organization = profile!!,
            client = network!!,
            baseUrl = host,
            areaOfValidity = stopFilter,
            rules = TripSegmentsFunction()
        )
    }
}
