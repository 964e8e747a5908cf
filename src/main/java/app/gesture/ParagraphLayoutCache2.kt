/*
 * Caches the measured layout of one plain text string, so it is rebuilt only when the text, style,
 * density, layout direction or constraints change in ways that matter. setDensity must supply a
 * density before any measuring, because intrinsics are built with getDensity()!!. updateLayout
 * returns true when it built a new paragraph; otherwise it only refits size and didOverflow to the
 * new constraints. heightForMaxWidth and the intrinsic-width getters measure without replacing the
 * cached paragraph. setParameters and a changed density reset every cached value, and
 * createLayoutResult reports on the last layout built by updateLayout.
 */
package app.gesture

import A2.Y_2
import B0.D_2
import B0.E_2
import B0.y_2
import B0.z_2
import Eb.C_2
import F0.o_2
import L0.p_2
import O0.q_2
import O0.r_2

class ParagraphLayoutCache2(
    private var text: String,
    private var textStyle: D_2,
    private var fontFamilyResolver: o_2.a_2,
    private var overflow: Int,
    private var softWrap: Boolean,
    private var maxLines: Int,
    private var minLines: Int,
) {
    private var density: O0.d_2? = null

    private var paragraph: B0.a_2? = null

    private var paragraphIntrinsics: B0.m_2? = null

    private var layoutDirection: r_2? = null

    // density and font scale packed into one long
    private var lastDensity: Long = E.a_2.a()

    private var size = q_2.a(0, 0)

    /** the cached constraints for the last measure result */
    private var lastConstraints = O0.c_2.i(0, 0, 0, 0)

    /**
     * -1 means no height is cached; heightForMaxWidth always remeasures for width -1, so this
     * value can never match a real cached width.
     */
    private var lastMaxWidth = -1
    private var lastHeight = -1
    private var didOverflow = false
    /**
     * Only created and used when minLines is above 1, to adjust the constraints passed to layout
     * by minLines.
     */
    private var intrinsicsCache: E.b_2? = null

    private fun createParagraph(
        constraints: Long,
        layoutDirection: r_2,
    ): B0.a_2 {
        val p = resolveParagraphIntrinsics(layoutDirection)
        // Y_2.c reconciles the incoming constraints with softWrap, overflow and the max intrinsic
        // width b() of the text.
        val finalConstraints = Y_2.c(constraints, softWrap, overflow, p.b())
        // Without soft wrap and with overflow equal to 2, layout is forced to one line, and a
        // maxLines of 0 or below also becomes 1; for example, maxLines 0 gives 1, and maxLines 3
        // with soft wrap stays 3.
        val resolvedMaxLines =
            when {
                !softWrap && p_2.a(overflow, 2) -> 1
                maxLines < 1 -> 1
                else -> maxLines
            }
        return B0.a_2(
            p as I0.d_2,
            resolvedMaxLines,
            p_2.a(overflow, 2),
            finalConstraints,
        )
    }

    private fun resolveParagraphIntrinsics(layoutDirection: r_2): B0.m_2 {
        var p = this.paragraphIntrinsics
        // Intrinsics are rebuilt when none exist, when the direction changed, or when a() on the
        // cached ones returns true; the direction is recorded so later calls can compare against
        // it.
        if (p == null || layoutDirection != this.layoutDirection || p.a()) {
            this.layoutDirection = layoutDirection
            p =
                I0.d_2(
                    text,
                    E_2.c(textStyle, layoutDirection),
                    C_2.a,
                    C_2.a,
                    fontFamilyResolver,
                    getDensity()!!,
                )
        }
        this.paragraphIntrinsics = p
        return p
    }

    fun getDensity(): O0.d_2? = density

    fun getDidOverflow(): Boolean = didOverflow

    fun getSize(): Long = size

    fun refreshIntrinsics() {
        val intrinsics = this.paragraphIntrinsics
        if (intrinsics != null) {
            intrinsics.a()
        }
    }

    fun getParagraph(): B0.j_2? = paragraph

    fun heightForMaxWidth(
        maxWidth: Int,
        layoutDirection: r_2,
    ): Int {
        // The height is measured with min width 0 and unbounded max height, so it is the full
        // height of the text wrapped at maxWidth, and the temporary paragraph is not stored.
        if (maxWidth != lastMaxWidth || maxWidth == -1) {
            lastHeight =
                D.f_2.a(
                    createParagraph(
                        constraints = O0.c_2.a(0, maxWidth, 0, Int.MAX_VALUE),
                        layoutDirection = layoutDirection,
                    ).e(),
                )

            lastMaxWidth = maxWidth
        }
        return lastHeight
    }

    fun updateLayout(
        constraints: Long,
        layoutDirection: r_2,
    ): Boolean {
        var finalConstraints = constraints
        // With minLines above 1, the constraints first pass through intrinsicsCache, which is
        // created or updated for the current direction, style, density and fonts.
        if (minLines > 1) {
            intrinsicsCache =
                E.b_2.a_2.a(
                    intrinsicsCache,
                    layoutDirection,
                    textStyle,
                    getDensity()!!,
                    fontFamilyResolver,
                )
            finalConstraints =
                intrinsicsCache!!.c(minLines, finalConstraints)
        }
        val nonNullParagraph = this.paragraph
        val paragraphIntrinsics = this.paragraphIntrinsics
        // A new paragraph is built when none is cached, when the intrinsics report a() as true, or
        // when the direction changed. It is also rebuilt when the constraints changed and either
        // the j bound differs, the i bound is below the paragraph height e(), or c() is true on
        // the old paragraph. Any other constraint change reuses the paragraph below.
        if (nonNullParagraph == null || paragraphIntrinsics == null ||
            paragraphIntrinsics.a() ||
            layoutDirection != this.layoutDirection ||
            (
                !O0.b_2.d(
                    finalConstraints,
                    lastConstraints,
                ) && (
                    O0.b_2.j(finalConstraints) !=
                        O0.b_2.j(
                            lastConstraints,
                        ) ||
                        O0.b_2.i(finalConstraints) < nonNullParagraph.e() ||
                        nonNullParagraph.c()
                )
            )
        ) {
            val newParagraph = createParagraph(finalConstraints, layoutDirection)
            this.lastConstraints = finalConstraints
            // The paragraph's width p() and height e(), each rounded by D.f_2.a, are fitted to the
            // constraints to give size.
            this.size =
                O0.c_2.e(
                    finalConstraints,
                    q_2.a(
                        D.f_2.a(newParagraph.p()),
                        D.f_2.a(newParagraph.e()),
                    ),
                )
            // width is packed in the high 32 bits of size, height in the low 32 bits
            this.didOverflow =
                !p_2.a(overflow, 3) &&
                (
                    (this.size shr 32).toInt() <
                        newParagraph.p() ||
                        (this.size and 0xffffffffL).toInt() < newParagraph.e()
                )
            this.paragraph = newParagraph
            // true tells the caller a new paragraph was built.
            return true
        }

        // Here the paragraph is kept; only size and didOverflow follow the new constraints, with
        // the width taken as the smaller of m() and p().
        if (!O0.b_2.d(finalConstraints, lastConstraints)) {
            this.size =
                O0.c_2.e(
                    finalConstraints,
                    q_2.a(
                        D.f_2.a(
                            minOf(
                                nonNullParagraph!!.m(),
                                nonNullParagraph.p(),
                            ),
                        ),
                        D.f_2.a(nonNullParagraph.e()),
                    ),
                )
            // Overflow is flagged, unless overflow equals 3, when the fitted size is narrower or
            // shorter than the paragraph; for example, a fitted width of 100 against a paragraph
            // width p() of 120 sets it.
            this.didOverflow =
                !p_2.a(overflow, 3) &&
                (
                    (
                        this.size shr 32
                    ).toInt() < nonNullParagraph.p() ||
                        (this.size and 0xffffffffL).toInt() < nonNullParagraph.e()
                )
            this.lastConstraints = finalConstraints
        }

        // false means the cached paragraph was kept, even if size changed.
        return false
    }

    /**
     * Both intrinsic widths go through resolveParagraphIntrinsics, so they may rebuild and cache
     * intrinsics and the direction.
     */
    fun getMinIntrinsicWidth(layoutDirection: r_2): Int =
        D.f_2.a(resolveParagraphIntrinsics(layoutDirection).c())

    fun getMaxIntrinsicWidth(layoutDirection: r_2): Int =
        D.f_2.a(resolveParagraphIntrinsics(layoutDirection).b())

    fun setDensity(newDensity: O0.d_2?) {
        val it = this.density
        val newDensityHolder =
            when {
                // The density's b() and t0() values are packed into one long, so a change is
                // detected by comparing a single value.
                newDensity != null -> E.a_2.b(newDensity.b(), newDensity.t0())
                else -> E.a_2.a()
            }
        // The first density is stored without clearing anything. After that, caches are cleared
        // only when the new density is null or its packed values differ, so setting equal values
        // does nothing.
        if (it == null) {
            this.density = newDensity
            this.lastDensity = newDensityHolder
        } else if (newDensity == null || lastDensity != newDensityHolder) {
            this.density = newDensity
            this.lastDensity = newDensityHolder // will clear cached paragraph and layout
            this.paragraph = null
            this.paragraphIntrinsics = null
            this.layoutDirection = null
            // clear other values
            lastMaxWidth = -1
            lastHeight = -1
            lastConstraints = O0.c_2.i(0, 0, 0, 0)
            size = q_2.a(0, 0)
            didOverflow = false
        }
    }

    fun createLayoutResult(textStyle: D_2): z_2? {
        // Returns null unless a direction, density, paragraph and intrinsics are all cached, which
        // holds only after updateLayout has built a paragraph.
        val layoutDirection = this.layoutDirection ?: return null
        val density = getDensity() ?: return null
        val annotatedText = B0.b_2(text, null, null, null)
        if (paragraph == null) return null
        if (paragraphIntrinsics == null) return null
        val finalConstraints = O0.b_2.b(lastConstraints, 0, 0, 0, 0, 10)
        val layoutInput =
            y_2(
                annotatedText,
                textStyle,
                C_2.a,
                maxLines,
                softWrap,
                overflow,
                density,
                layoutDirection,
                fontFamilyResolver,
                finalConstraints,
            )
        // The result measures the text again using the textStyle argument rather than the field,
        // and reports the cached size.
        return z_2(
            layoutInput,
            B0.g_2(
                B0.h(
                    annotatedText,
                    textStyle,
                    C_2.a,
                    density,
                    fontFamilyResolver,
                ),
                finalConstraints,
                maxLines,
                p_2.a(overflow, 2),
            ),
            size,
        )
    }

    /** Sets the paragraph parameters and clears the cached layout */
    fun setParameters(
        text: String,
        textStyle: D_2,
        fontFamilyResolver: o_2.a_2,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
    ) {
        // Every cache is cleared even when the new values equal the old ones, so the next
        // updateLayout always builds a paragraph.
        this.text = text
        this.textStyle = textStyle
        this.fontFamilyResolver = fontFamilyResolver
        this.overflow = overflow
        this.softWrap = softWrap
        this.maxLines = maxLines
        this.minLines = minLines
        // clear caches
        this.paragraph = null
        this.paragraphIntrinsics = null
        this.layoutDirection = null
        this.lastMaxWidth = -1
        this.lastHeight = -1
        this.lastConstraints = O0.c_2.i(0, 0, 0, 0)
        this.size = q_2.a(0, 0)
        this.didOverflow = false
    }

    /**
     * Unpacks lastDensity as float bits, with the density in the high 32 bits and the font scale
     * in the low 32 bits.
     */
    override fun toString(): String =
        "ParagraphLayoutCache(" +
            "paragraph=${paragraph?.let { "<paragraph>" }}, " +
            "lastDensity=InlineDensity(density=${Float.fromBits((lastDensity shr 32).toInt())}" +
            ", fontScale=${Float.fromBits((lastDensity and 0xffffffffL).toInt())})" +
            ")"
}
