/*
 * Computes distances in metres from a GeoPoint to shape filters with the haversine formula,
 * reading coordinates[0] as longitude and coordinates[1] as latitude. distanceToShape dispatches
 * on the shape kind and reduces nested lists with minOf. Paths, lines and polygons go through
 * distanceToPolyline, which clamps the point onto each segment in plain degree space before
 * measuring. Points and ring vertices are measured directly. writeBuffer separately runs writer
 * over a ByteBuffer wrapping content.b() and advances content and dst by the bytes written.
 */
package app.keystore

import Oa.BufferWriter
import id.Filter
import id.FilterBlock
import id.GeoPoint
import id.LineShape
import id.MultiLineShape
import id.MultiPathShape
import id.MultiPolygonShape
import id.PointShape
import id.RingShape
import io.ktor.utils.io.w_2
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class GeoDistance : Encoder<Any> {
    /**
     * Without a comparator, ConcurrentSkipListMap orders keys by their natural ordering, so every
     * key must be non-null and mutually Comparable with the others.
     */
    override fun createMap(): Any = ConcurrentSkipListMap<Any, Any>()

    companion object {
        // Degrees to radians.
        private const val DEG_TO_RAD = 0.017453292519943295

        // Earth diameter in kilometres.
        private const val EARTH_DIAMETER = 12742.0

        // Fewer than two vertices leave the loop empty and return Double.MAX_VALUE.
        private fun distanceToPolyline(vertices: List<GeoPoint>, point: GeoPoint): Double {
            var minDistance = Double.MAX_VALUE
            val lastIndex = vertices.size - 1
            for (i in 0 until lastIndex) {
                val x1 = vertices[i].coordinates[0]
                val y1 = vertices[i].coordinates[1]
                val x2 = vertices[i + 1].coordinates[0]
                val y2 = vertices[i + 1].coordinates[1]

                // Projection of the point onto the segment, clamped to its ends.
                val dx = x2 - x1
                val dy = y2 - y1
                val lengthSquared = dx * dx + dy * dy
                // Example: segment (0,0)-(2,0) and point (1,1) give t = 2/4 = 0.5 and projection
                // (1,0), while point (3,1) gives 1.5, clamped to 1, the end (2,0). A zero-length
                // segment makes this 0/0, which is NaN, so its projection is never used.
                val t = max(0.0, min(1.0, (dx * (point.coordinates[0] - x1) + dy * (point.coordinates[1] - y1)) / lengthSquared))
                val projectionLongitude = x1 + t * dx
                val projectionLatitude = y1 + t * dy
                val meters: Double
                // A segment with equal ends is measured straight to its first end.
                if (lengthSquared == 0.0) {
                    val deltaLatitude = (point.coordinates[1] - y1) * DEG_TO_RAD
                    val deltaLongitude = (point.coordinates[0] - x1) * DEG_TO_RAD
                    val a = (1 - cos(deltaLongitude)) *
                            (cos(point.coordinates[1] * DEG_TO_RAD) * cos(y1 * DEG_TO_RAD)) / 2 +
                            (0.5 - cos(deltaLatitude) / 2)
                    // Haversine: a = sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2), written here
                    // with 1 − cos, and asin(√a) × diameter gives kilometres. Two points one
                    // degree of latitude apart give a ≈ 7.6e-5 and about 111,195 m.
                    meters = asin(sqrt(a)) * EARTH_DIAMETER * 1000
                } else {
                    val deltaLatitude = (projectionLatitude - point.coordinates[1]) * DEG_TO_RAD
                    val deltaLongitude = (projectionLongitude - point.coordinates[0]) * DEG_TO_RAD
                    val a = (1 - cos(deltaLongitude)) *
                            (cos(projectionLatitude * DEG_TO_RAD) * cos(point.coordinates[1] * DEG_TO_RAD)) / 2 +
                            (0.5 - cos(deltaLatitude) / 2)
                    meters = 1000 * (asin(sqrt(a)) * EARTH_DIAMETER)
                }
                minDistance = minDistance.coerceAtMost(meters)
            }
            return minDistance
        }

        private fun minDistanceToGroups(shape: List<List<GeoPoint>>, point: GeoPoint): Double {
            // minOf throws NoSuchElementException when shape is empty, and so do the other minOf
            // calls on empty collections.
            return shape.minOf { distanceToPolyline(it, point) }
        }

        // FilterBlock recurses, so nested blocks reduce to their closest leaf shape.
        @JvmStatic
        fun Filter.distanceToShape(point: GeoPoint): Double = when (val shape = this) {
            is MultiPathShape -> minDistanceToGroups(shape.paths, point)
            is MultiPolygonShape -> shape.polygons.minOf { minDistanceToGroups(it, point) }
            is FilterBlock -> shape.filters.minOf { it.distanceToShape(point) }
            is PointShape -> {
                val v = shape.position
                val deltaLatitude = (point.coordinates[1] - v.coordinates[1]) * DEG_TO_RAD
                val deltaLongitude = (point.coordinates[0] - v.coordinates[0]) * DEG_TO_RAD
                val a = (1 - cos(deltaLongitude)) *
                        (cos(point.coordinates[1] * DEG_TO_RAD) * cos(v.coordinates[1] * DEG_TO_RAD)) / 2 +
                        (0.5 - cos(deltaLatitude) / 2)
                1000 * (asin(sqrt(a)) * EARTH_DIAMETER)
            }
            is LineShape -> distanceToPolyline(shape.vertices, point)
            is MultiLineShape -> shape.lines.minOf { distanceToPolyline(it, point) }
            is RingShape -> with(shape.points) {
                // Only vertices are measured, never the edges between them, and first() throws on
                // an empty ring.
                val v = first()
                var minDistance = with(v) {
                    val deltaLatitude = (point.coordinates[1] - coordinates[1]) * DEG_TO_RAD
                    val deltaLongitude = (point.coordinates[0] - coordinates[0]) * DEG_TO_RAD
                    val a = (1 - cos(deltaLongitude)) *
                            (cos(point.coordinates[1] * DEG_TO_RAD) * cos(coordinates[1] * DEG_TO_RAD)) / 2 +
                            (0.5 - cos(deltaLatitude) / 2)
                    asin(sqrt(a)) * EARTH_DIAMETER * 1000
                }
                drop(1).map {
                    val deltaLatitude = (point.coordinates[1] - it.coordinates[1]) * DEG_TO_RAD
                    val deltaLongitude = (point.coordinates[0] - it.coordinates[0]) * DEG_TO_RAD
                    val a = (1 - cos(deltaLongitude)) *
                            (cos(point.coordinates[1] * DEG_TO_RAD) * cos(it.coordinates[1] * DEG_TO_RAD)) / 2 +
                            (0.5 - cos(deltaLatitude) / 2)
                    asin(sqrt(a)) * EARTH_DIAMETER * 1000
                }.forEach { d -> minDistance = min(minDistance, d) }
                minDistance
            }
        }

        @JvmStatic
        suspend fun writeBuffer(
            channel: w_2,
            writer: BufferWriter,
        ) {
            val dst = channel.e()

            val capacity = 1
            val content = dst.U(capacity)
            // The view spans content.b() from offset content.d() to the array end, so the bytes
            // written are measured from that offset.
            val byteBuffer: ByteBuffer = ByteBuffer.wrap(content.b(), content.d(), content.b().size - content.d())
            writer.invoke(byteBuffer)
            // Exactly capacity (1), and any other count in 1..content.h(), advances content via p
            // and dst via G by bytesWritten. A count of 0 advances nothing and calls dst.D() only
            // if BufferUtils.isEmpty(content). A negative or larger count throws
            // IllegalStateException from error.
            when (val bytesWritten: Int = byteBuffer.position() - content.d()) {
                capacity -> {
                    content.p(content.d() + bytesWritten)
                    dst.G(dst.l() + bytesWritten)
                }
                in 0..content.h() -> {
                    if (bytesWritten != 0) {
                        content.p(content.d() + bytesWritten)
                        dst.G(dst.l() + bytesWritten)
                    } else {
                        if (BufferUtils.isEmpty(content)) dst.D()
                    }
                }
                else -> error("Invalid number of bytes written: $bytesWritten. Should be in 0..${content.h()}")
            }
            // Runs after every branch that does not throw, including the zero-byte case.
            channel.b()
        }
    }
}
