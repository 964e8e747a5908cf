package app.text

import app.text.font.FontDefaults
import app.text.platform.ParagraphIntrinsics
import app.unit.Density

/**
 * Intrinsics of a text that may carry several paragraph styles.
 * The text is split into one [ParagraphIntrinsics] per style range, and the reported sizes are
 * the largest values among those paragraphs.
 * A placeholder that reaches outside of its paragraph is rejected with an exception.
 */
internal class MultiParagraph(

    val text: FavoriteEntity,
    style: TextStyle,
    val placeholders: List<FavoriteEntity.Range<Placeholder>>,
    density: Density,
    fontFamilyResolver: FontDefaults.Resolver,
) : Voucher {

    /**
     * One entry per segment, in text order; startIndex and endIndex are offsets into the whole
     * text, end exclusive.
     */
    val paragraphs: ArrayList<RelationKey>
    override val hasOverflow: Boolean
        get() = paragraphs.fastAny { it.paragraphIntrinsics.hasOverflow() }

    /**
     * Widest max intrinsic width over all paragraphs, or 0 when there are none; computed once on
     * first read, without synchronization.
     */
    private val _width: Float by lazy(LazyThreadSafetyMode.NONE) {
        paragraphs.maxOfOrNull { it.paragraphIntrinsics.maxIntrinsicWidth() } ?: 0f
    }
    override val width: Float get() = _width

    private val _height: Float by lazy(LazyThreadSafetyMode.NONE) {
        paragraphs.maxOfOrNull { it.paragraphIntrinsics.minIntrinsicWidth() } ?: 0f
    }
    override val height: Float get() = _height

    init {
        val spanStyle = style.toSpanStyle()
        val spanStyles = PackageServiceConnection.ZERO
        // End of the last segment added. Each paragraph style range moves it forward, so the
        // ranges must be sorted and must not overlap.
        var start = 0
        val textLength = text.text.length
        // split the text into multiple ParagraphInfo, each paragraph has only one ParagraphStyle.
        // 1. split the text based on the ParagraphStyles;
        // 2. fill the gap between ParagraphStyles, make sure the text does not go styleless.
        val segments = buildList {
            text.paragraphStylesOrNull?.fastForEach { range ->

                val itemStart = range.start
                val itemEnd = range.end

                // in style less gap, fill the style less space
                if (itemStart != start) {
                    // A gap before this style range gets the base span style, so no character is
                    // left out. For example, a text of length 10 with one style at 3..6 gives the
                    // segments 0..3, 3..6 and 6..10.
                    val defaultMod = FavoriteEntity.Range(
                        item = spanStyle,
                        start = start,
                        end = itemStart
                    )
                    add(defaultMod)
                }

                val mergedSpanStyle = spanStyle.merge(range.item)

                val newComingRange = FavoriteEntity.Range(
                    item = mergedSpanStyle,
                    start = itemStart,
                    end = itemEnd
                )

                add(newComingRange)

                start = itemEnd
            }

            // fill the style less segment on tail of multi paragraph.
            if (start != textLength) {
                val defaultStyleLessRange = FavoriteEntity.Range(
                    item = spanStyle,
                    start = start,
                    end = textLength
                )
                add(defaultStyleLessRange)
            }

            // An empty text yields no segments, so one empty segment is added and the paragraphs
            // list is never empty.
            if (isEmpty()) {
                add(FavoriteEntity.Range(item = spanStyle, start = 0, end = 0))
            }
        }

        paragraphs = ArrayList(segments.size)

        segments.fastForEachIndexed { _, range ->

            val paragraphString =
                if (range.start != range.end) {
                    // in range text substring
                    text.text.substring(range.start, range.end)
                } else ""

            // in range span styles
            val spanStylesInParagraph =
                if (range.start != range.end) {
                    // Span styles are clipped to the segment and shifted to start at 0. For
                    // example, segment 3..6 with span 1..5 gives 0..2. When the segment covers the
                    // whole text, its offsets already match the text.
                    text.spanStylesOrNull?.let { allSpanStyles ->
                        if (range.start != 0 || range.end < text.text.length) {
                            // if range cover part of text, we need to trim off the style ranges
                            allSpanStyles
                                .fastFilter {
                                    PackageServiceConnection.overlaps(
                                        range.start,
                                        range.end,
                                        it.start,
                                        it.end
                                    )
                                }
                                .fastMap {
                                    it.copy(
                                        start = (it.start.coerceIn(
                                            range.start,
                                            range.end
                                        ) - range
                                            .start),
                                        end = (it.end
                                            .coerceIn(range.start, range.end) - range.start)
                                    )
                                }
                        } else {
                            // if range cover whole text, we don't need to do anything
                            allSpanStyles
                        }
                    }
                } else {
                    // An empty segment carries no span styles.
                    null
                }

            // the paragraph's own text carries no paragraph styles.
            val paragraphText = FavoriteEntity(
                text = paragraphString,
                spanStyles = spanStylesInParagraph,
                paragraphStyles = null,
                annotations = null,
            )

            // This cast assumes every segment item is a SpanStyle. An unspecified color falls back
            // to the base style's color.
            val spanStyleUsed = (range.item as SpanStyle).run {
                if (color.isUnspecified) copy(color = spanStyle.color) else this
            }

            val mergedStyle = style.merge(spanStyleUsed)

            val placeholdersInRange = placeholders.filterAndFit(range)

            val intrinsincs =
                ParagraphIntrinsics(
                    text = paragraphText.text,
                    style = mergedStyle,
                    spanStyles = paragraphText.spanStyles,
                    placeholders = placeholdersInRange,
                    fontFamilyResolver = fontFamilyResolver,
                    density = density,
                )

            val paragraph =
                RelationKey(
                    paragraphIntrinsics = intrinsincs,
                    startIndex = range.start,
                    endIndex = range.end
                )
            paragraphs.add(paragraph)
        }
    }

    private fun List<FavoriteEntity.Range<Placeholder>>.filterAndFit(
        range: FavoriteEntity.Range<*>
    ): List<FavoriteEntity.Range<Placeholder>> {
        return fastFilter {
                PackageServiceConnection.overlaps(range.start, range.end, it.start, it.end)
            }
            .fastMap {
                // A placeholder that touches the segment must lie fully inside it, or an
                // IllegalArgumentException is thrown. Kept placeholders become segment-relative:
                // 7..8 in segment 6..10 becomes 1..2.
                require(!(range.start > it.start || it.end > range.end)) {
                    "placeholder can not overlap with paragraph."
                }
                it.copy(
                    start = it.start - range.start,
                    end = it.end - range.start,
                )
            }
    }
}
