/*
 * Holds the inputs for one text layout and caches the objects derived from them. These are a
 * paragraph object, a layout result, and the last intrinsic width keyed by height. intrinsics()
 * builds the paragraph, measureParagraphs() turns it into a layout request, and
 * buildLayoutResult() wraps that request with the constrained size. setConstraints() must supply
 * non-null constraints before any measuring, because those paths dereference them with !!. reset()
 * and a change of constraints clear every cache.
 */
package app.gesture

internal class TextMeasureNode(
    private var text: B0.b_2,
    private var textStyle: B0.D_2,
    private var resolver: F0.o_2.a_2,
    private var maxLines: Int,
    private var softWrap: Boolean,
    private var overflow: Int,
    private var minLines: Int
) {
    private var paragraphCache: ParagraphLayoutCache? = null
    private var constraints: O0.d_2? = null
    private var paragraph: B0.h? = null
    private var layoutDirection: O0.r_2? = null
    private var layoutResult: B0.z_2? = null
    private var cachedSize: Long = PackedDensity.unspecified()
    /**
     * A value of -1 in lastWidth or lastIntrinsicWidth means nothing is cached.
     */
    private var lastWidth: Int = -1
    private var lastIntrinsicWidth: Int = -1

    private fun measureParagraphs(constraints: Long, layoutDirection: O0.r_2): B0.g_2 {
        val paragraph = intrinsics(layoutDirection)
        val giveUpLines = A2.Y_2.c(constraints, softWrap, maxLines, paragraph.c())
        // Without softWrap, when L0.p_2.a(maxLines, 2) holds, the limit is 1. Otherwise an
        // overflow below 1 is raised to 1. Example: softWrap on with overflow 3 gives 3, and
        // overflow 0 gives 1.
        val maxLinesLimit = when {
            !softWrap && L0.p_2.a(maxLines, 2) -> 1
            overflow < 1 -> 1
            else -> overflow
        }

        return B0.g_2(
            paragraph,
            giveUpLines,
            maxLinesLimit,
            L0.p_2.a(maxLines, 2)
        )
    }

    private fun buildLayoutResult(
        constraints: Long,
        layoutDirection: O0.r_2,
        layoutRequest: B0.g_2
    ): B0.z_2 {
        // Takes the smaller of the request's e().c() and p().
        val constrainedHeight = Math.min(layoutRequest.e().c(), layoutRequest.p())

        val paragraphInput = B0.y_2(
            text,
            textStyle,
            emptyList(),
            overflow,
            softWrap,
            maxLines,
            this.constraints!!,
            layoutDirection,
            resolver,
            constraints
        )

        val size = O0.c_2.e(
            constraints,
            O0.q_2.a(D.f_2.a(constrainedHeight), D.f_2.a(layoutRequest.d()))
        )

        return B0.z_2(paragraphInput, layoutRequest, size)
    }

    fun computeIntrinsicWidth(height: Int, density: O0.r_2): Int {
        // Recomputes when the height differs from the cached one. It also recomputes when nothing
        // is cached, so a height of -1 is never served from the cache.
        if (height != lastWidth || lastWidth == -1) {
            // Gives zero to Int.MAX_VALUE for the second range and exactly the requested height
            // for the first.
            val constraints = O0.c_2.a(0, height, 0, Int.MAX_VALUE)
            val layoutRequest = measureParagraphs(constraints, density)
            return D.f_2.a(layoutRequest.d()).also {
                lastWidth = height
                lastIntrinsicWidth = it
            }
        }

        return lastIntrinsicWidth
    }

    fun updateLayout(constraints: Long, density: O0.r_2): Boolean {
        var adjustedConstraints = constraints

        // When minLines is above 1, the constraints go through maxLineWidth with a reused or new
        // cache before any comparison. This needs this.constraints to be non-null.
        if (minLines > 1) {
            val newCache = ParagraphLayoutCache.CacheFactory(
                paragraphCache,
                density,
                textStyle,
                this.constraints!!,
                resolver
            )
            paragraphCache = newCache
            adjustedConstraints = newCache.maxLineWidth(minLines, adjustedConstraints)
        }

        // Because && binds tighter than ||, a constraint difference only gates the last three
        // checks. A missing result, m().e().a() being true, or a different density object each
        // force a full rebuild on their own.
        return if (layoutResult == null ||
            layoutResult!!.m().e().a() ||
            density !== layoutResult!!.f().d() ||
            !O0.b_2.d(adjustedConstraints, layoutResult!!.f().a()) &&
            (O0.b_2.j(adjustedConstraints) != O0.b_2.j(layoutResult!!.f().a()) ||
                    O0.b_2.i(adjustedConstraints) < layoutResult!!.m().d() ||
                    layoutResult!!.m().b())
        ) {
            val layoutRequest = measureParagraphs(adjustedConstraints, density)
            layoutResult = buildLayoutResult(adjustedConstraints, density, layoutRequest)
            true
        } else if (!O0.b_2.d(adjustedConstraints, layoutResult!!.f().a())) {
            val newLayoutResult = buildLayoutResult(adjustedConstraints, density, layoutResult!!.m())
            layoutResult = newLayoutResult
            true
        } else {
            false
        }
    }

    fun getMinIntrinsicHeight(density: O0.r_2): Int {
        return D.f_2.a(intrinsics(density).c())
    }

    fun getMaxIntrinsicHeight(density: O0.r_2): Int {
        return D.f_2.a(intrinsics(density).b())
    }

    fun setConstraints(constraints: O0.d_2?) {
        val oldConstraints = this.constraints
        // Constraints are compared by their packed b() and t0() pair, not by object.
        val newConstraintsSize = constraints?.let {
            PackedDensity.of(it.b(), it.t0())
        } ?: PackedDensity.unspecified()

        // The first assignment keeps any caches. Later, a null or a different pair clears them. An
        // equal pair leaves the old constraints object in place.
        if (oldConstraints == null) {
            this.constraints = constraints
            cachedSize = newConstraintsSize
        } else if (constraints == null || cachedSize != newConstraintsSize) {
            this.constraints = constraints
            cachedSize = newConstraintsSize
            paragraph = null
            layoutResult = null
            lastIntrinsicWidth = -1
            lastWidth = -1
        }
    }

    fun reset(
        text: B0.b_2,
        style: B0.D_2,
        resolver: F0.o_2.a_2,
        maxLines: Int,
        softWrap: Boolean,
        overflow: Int,
        minLines: Int
    ) {
        this.text = text
        textStyle = style
        this.resolver = resolver
        this.maxLines = maxLines
        this.softWrap = softWrap
        this.overflow = overflow
        this.minLines = minLines
        paragraph = null
        layoutResult = null
        lastIntrinsicWidth = -1
        lastWidth = -1
    }

    private fun intrinsics(density: O0.r_2): B0.h {
        val currentParagraph = paragraph
        // The paragraph is rebuilt when none exists, when the density is not the same object as
        // last time, or when a() on the current paragraph reports true.
        if (currentParagraph == null ||
            density !== layoutDirection ||
            currentParagraph.a()
        ) {
            // The layoutDirection field stores the density argument and is compared by identity.
            layoutDirection = density

            val newParagraph = B0.h(
                text,
                B0.E_2.c(textStyle, density),
                emptyList(),
                constraints!!,
                resolver
            )
            paragraph = newParagraph

            return newParagraph
        }

        return currentParagraph
    }

    fun getConstraints(): O0.d_2? = constraints
    fun getLayoutResult(): B0.z_2? = layoutResult

    fun requireLayoutResult(): B0.z_2 {
        // Throws IllegalStateException while no layout result exists, including after reset() or a
        // constraints change.
        return checkNotNull(layoutResult) { "You must call layoutWithConstraints first" }
    }
}
