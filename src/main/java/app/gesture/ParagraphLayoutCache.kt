/*
 * Works out a size for a given number of lines from two sample paragraphs, one line and two lines,
 * measured once per instance. The gap between the two sample widths gives the growth per extra
 * line. A factory hands out instances and reuses them when density, style, constraints and
 * resolver match. It first checks the caller's own instance and then one process-wide slot, which
 * each miss overwrites.
 */
package app.gesture

internal class ParagraphLayoutCache(
    val density: O0.r_2,
    val textStyle: B0.D_2,
    val constraints: O0.d_2,
    val resolver: F0.o_2.a_2
) {
    private val mergedStyle = B0.E_2.c(textStyle, density)

    // Measured lazily from one- and two-line sample paragraphs
    private var minIntrinsicWidth = Float.NaN
    private var maxIntrinsicWidth = Float.NaN

    fun maxLineWidth(maxLines: Int, width: Long): Long {
        // Despite their names, maxIntrinsicWidth holds the one-line measure and minIntrinsicWidth
        // the per-line increment.
        var singleLineWidth = maxIntrinsicWidth
        var maxLineDiff = minIntrinsicWidth

        // Both fields start as NaN and are written together, so both samples are measured on the
        // first call and then reused.
        if (singleLineWidth.isNaN() || maxLineDiff.isNaN()) {
            singleLineWidth = B0.n_2.a(
                SpacerText.SPACES,
                mergedStyle,
                O0.c_2.b(0, 0, 15),
                constraints,
                resolver,
                1
            ).e()

            val doubleLineWidth = B0.n_2.a(
                SpacerText.DOUBLE_LINE,
                mergedStyle,
                O0.c_2.b(0, 0, 15),
                constraints,
                resolver,
                2
            ).e()

            // Growth per added line; for example, 38 for two lines minus 20 for one gives 18.
            maxLineDiff = doubleLineWidth - singleLineWidth

            maxIntrinsicWidth = singleLineWidth
            minIntrinsicWidth = maxLineDiff
        }

        // With one line the value comes straight from width. Otherwise one line plus the increment
        // per extra line is rounded, raised to 0 if negative, and capped at i(width). Example: 20
        // + 18 × (3 − 1) = 56.
        val size = when (maxLines) {
            1 -> O0.b_2.k(width)
            else -> Math.round(singleLineWidth + maxLineDiff * (maxLines - 1)).let { height ->
                if (height < 0) {
                    0
                } else {
                    height
                }
            }.coerceAtMost(O0.b_2.i(width))
        }

        val height = O0.b_2.i(width)

        // Only the third value is computed here; the other three are taken from width unchanged.
        return O0.c_2.a(O0.b_2.l(width), O0.b_2.j(width), size, height)
    }

    companion object {
        private var sharedInstance: ParagraphLayoutCache? = null

        fun CacheFactory(
            cache: ParagraphLayoutCache?,
            density: O0.r_2,
            textStyle: B0.D_2,
            constraints: O0.d_2,
            resolver: F0.o_2.a_2
        ): ParagraphLayoutCache {
            // Density and resolver must be the same objects, textStyle must be equal, and
            // constraints are compared only by their b() values.
            if (cache != null &&
                density === cache.density &&
                textStyle == cache.textStyle &&
                constraints.b() == cache.constraints.b() &&
                resolver === cache.resolver
            ) {
                return cache
            }

            val shared = sharedInstance
            if (shared != null &&
                density === shared.density &&
                textStyle == shared.textStyle &&
                constraints.b() == shared.constraints.b() &&
                resolver === shared.resolver
            ) {
                return shared
            }

            val fresh = ParagraphLayoutCache(density, B0.E_2.c(textStyle, density), constraints, resolver)
            // The shared slot holds a single instance, so a miss replaces whatever other callers
            // were being matched against.
            sharedInstance = fresh
            return fresh
        }
    }
}
