/*
 * Decides whether a geographic point lies inside filter shapes, combining a cheap bounding-box
 * rejection with a ray-casting test for each ring. containsPoint dispatches on the filter type and
 * recurses through filter blocks. It evaluates polygons with holes by testing the outer ring first
 * and then the holes. The file also holds clamping helpers, resolves a HitTestHost from a fragment
 * or activity, and wraps a composable scrollable modifier with an overscroll chosen from the
 * current configuration.
 */
package gesture.hittest

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import id.BoundingBox
import id.Filter
import id.FilterBlock
import id.GeoPoint
import id.MultiPathShape
import id.MultiPolygonShape
import O0.r_2
import t.N_2
import t.P_2
import t.Q_2
import t.p_2
import u.B_2
import u.b_2
import u.o_2
import u.t_2
import w.j_2
import X.f_2

private fun isInsidePolygonWithHoles(
    mp: List<List<GeoPoint>>,
    coord: GeoPoint,
): Boolean {
    // The first ring is the outer boundary and the rest are holes; an empty list makes first throw
    // NoSuchElementException.
    val coordsOfOuterRings = mp.first()
    val coordsOfHoles = mp.drop(1)

    val isInsideOuter = isInsideRing(coord, coordsOfOuterRings)
    return if (isInsideOuter) {
        // We could be in a hole, so check the holes
        !coordsOfHoles.any { holeCoords ->
            isInsideRing(coord, holeCoords)
        }
    } else {
        false
    }
}

private fun isInsideRing(
    coord: GeoPoint,
    rings: List<GeoPoint>,
): Boolean {
    var rayCasting = false

    // Edges run from rings[i-1] to rings[i], so the edge back to the start is tested only if the
    // ring repeats its first vertex at the end; fewer than two points return false.
    for (i in 1 until rings.size) {
        val v1 = rings[i]
        val v2 = rings[i - 1]

        val v1lng = v1.coordinates()[0]
        val v1lat = v1.coordinates()[1]
        val v2lng = v2.coordinates()[0]
        val v2lat = v2.coordinates()[1]

        // Exact vertex
        if (coord.coordinates()[0] == v1lng && coord.coordinates()[1] == v1lat) {
            return true
        }

        // Ray casting boundary check
        if ((v1lat > coord.coordinates()[1]) != (v2lat > coord.coordinates()[1])) {
            // The cross product gives the point's side of the edge: for the square
            // (0,0),(10,0),(10,10),(0,10),(0,0) and point (5,5), the edge from (10,0) to (10,10)
            // gives 50.
            val crossProd =
                (v2lat - v1lat) * (coord.coordinates()[0] - v1lng) - (coord.coordinates()[1] - v1lat) * (v2lng - v1lng)
            when {
                crossProd == 0.0 -> return true
                (crossProd < 0) != (v2lat < v1lat) -> rayCasting = !rayCasting
            }
        }
    }

    return rayCasting
}

fun clampFloat(
    value: Float,
    min: Float,
    max: Float,
): Float =
    when {
        value < min -> min
        value > max -> max
        else -> value
    }

fun clampInt(
    value: Int,
    min: Int,
    max: Int,
): Int =
    when {
        value < min -> min
        value > max -> max
        else -> value
    }

private fun withinBounds(
    bbox: BoundingBox,
    gPnt: GeoPoint,
): Boolean {
    val minC = bbox.minCorner()
    val maxC = bbox.maxCorner()
    // All four bounds are inclusive, so a point exactly on the box edge passes to the full ring
    // test.
    if (gPnt.coordinates()[0] < minC.coordinates()[0] ||
        gPnt.coordinates()[0] > maxC.coordinates()[0] ||
        gPnt.coordinates()[1] < minC.coordinates()[1] ||
        gPnt.coordinates()[1] > maxC.coordinates()[1]
    ) {
        return false
    }
    return true
}

fun Filter.containsPoint(gpnt: GeoPoint): Boolean =
    when (this) {
        is MultiPathShape -> {
            val bbox = this.boundingBox()
            // A shape without a bounding box skips the prefilter and always runs the ring test.
            if (bbox == null || withinBounds(bbox, gpnt)) {
                isInsidePolygonWithHoles(this.rings(), gpnt)
            } else {
                false
            }
        }
        is MultiPolygonShape -> {
            val bbox = this.boundingBox()
            if (bbox == null || withinBounds(bbox, gpnt)) {
                // Each polygon holds its own outer ring and holes, and one match is enough.
                this.polygons().any { polygon ->
                    isInsidePolygonWithHoles(polygon, gpnt)
                }
            } else {
                false
            }
        }
        is FilterBlock -> filters().any { it.containsPoint(gpnt) }
        else -> {
            false
        }
    }

/**
 * requireActivity throws IllegalStateException when the fragment is not attached to an activity.
 */
fun Fragment.getHostOfFragment(): HitTestHost = requireActivity().getHostOfActivity()

fun FragmentActivity.getHostOfActivity(): HitTestHost =
    when (this) {
        is HitTestHost -> this
        else ->
            this.intent?.let {
                // Otherwise the intent is passed to c_2.a; DefaultHitTestHost is used when the
                // intent or that result is null, and a non-null result of another type fails the
                // cast.
                androidx.core.content.c_2.a(it) as HitTestHost?
            } ?: DefaultHitTestHost
    }

@Composable
fun f_2.scrollableWithState(
    state: B_2,
    orientation: t_2,
    enabled: Boolean,
    flingBehavior: o_2,
    interactionSource: j_2,
    overscrollEffect: b_2? = null,
): f_2 {
    val context = LocalContext.current
    val overscrollConfig = P_2.a().current
    // Platform overscroll when a configuration is present, otherwise none
    val overscroll: Q_2 =
        if (overscrollConfig != null) {
            // Remembered under context and configuration, so the overscroll object is rebuilt only
            // when either changes.
            remember(context, overscrollConfig) { t.a_2(context, overscrollConfig) }
        } else {
            N_2
        }
    // The boolean argument is false only when the layout direction is r_2.Rtl and the orientation
    // is not t_2.Vertical.
    return androidx.compose.foundation.gestures.j_2.f(
        p_2.a(this, orientation).i(overscroll.b()),
        state,
        orientation,
        overscroll,
        enabled,
        LocalLayoutDirection.current != r_2.Rtl || orientation == t_2.Vertical,
        flingBehavior,
        interactionSource,
        overscrollEffect,
    )
}
