/*
 * Stores a region as lists of area shapes and hole shapes, and decides whether a point is inside
 * by counting how many of each contain it. The public constructor works out the bounding box from
 * the areas.
 */
package region

import app.logging.DiagnosticReport
import app.product.BoundingBox
import app.product.GeoCoordinate
import app.product.GeoCoordinate2

data class Info private constructor(
    private val areas: ArrayList<GeoCoordinate2>,
    private val holes: ArrayList<GeoCoordinate2>,
    private val boundingBox: BoundingBox,
) {
    /**
     * Starts from the first area's box, or an empty box when there are no areas, then unions in
     * each area's box in turn.
     */
    constructor(
        areas: ArrayList<GeoCoordinate2>,
        holes: ArrayList<GeoCoordinate2>,
    ) : this(
        areas,
        holes,
        areas.fold(areas.firstOrNull()?.boundingBox() ?: BoundingBox.empty()) { bb, area ->
            bb.union(area.boundingBox())
        },
    )

    fun containsPoint(point: GeoCoordinate): Boolean {
        val areasMatched = areas.count { it.contains(point) }
        val holeMatched = holes.count { it.contains(point) }

        // The point is inside when it lies in exactly one more area than holes.
        return when (val value = areasMatched - holeMatched) {
            0 -> false
            1 -> true
            else -> {
                // Any other difference, such as 2 from two overlapping areas and no holes, counts
                // as outside, and the counts, point and shapes go into a diagnostic report.
                val report = DiagnosticReport("LinkInfo")
                report.append { "Unexpected matching result: $value (areas: $areasMatched, holes: $holeMatched)" }
                report.append { "point = $point" }
                report.append { "areas: $areas" }
                report.append { "holes: $holes" }
                false
            }
        }
    }
}
