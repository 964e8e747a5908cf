/*
 * Turns a ticket's JSON definition into the TicketContent display model. createTicket decodes the
 * JSON with ContentUnwrappingSerializer and builds one ImageCache from its images. It then maps
 * the header into state styles. A HeaderOneDto becomes row layouts when the type is "vdv" and box
 * styles otherwise; a HeaderTwoDto becomes row layouts from its explicit rows. The extension
 * functions convert each HeaderContentDto into a Decoration, Background or RowItem, and every
 * color string goes through parseColor. Empty content means "take the global value", while a
 * missing component becomes Decoration.Inherit.
 */
package ticket.header

import java.time.Duration
import java.time.Instant
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.json.Json
import ticket.element.AnalogClockElement
import ticket.element.AnimationElement
import ticket.element.BarcodeSecurity
import ticket.element.BarcodeStateStyle
import ticket.element.Background
import ticket.element.CascadingStyleSheetInjection
import ticket.element.ColorElement
import ticket.element.CounterElement
import ticket.element.Decoration
import ticket.element.GradientElement
import ticket.element.GyroscopeImageElement
import ticket.element.ImageElement
import ticket.element.Padding
import ticket.element.Row
import ticket.element.RowItem
import ticket.element.SecurityDotsElement
import ticket.element.StateStyles
import ticket.element.TextElement
import ticket.element.TextProperties
import ticket.element.TextStateStyle
import ticket.element.TicketContent
import ticket.element.TicketOptions
import ticket.element.VisualElement
import ticket.header.AnimationDto.CircularAnimation
import ticket.header.AnimationDto.LinearAnimation
import ticket.header.HeaderContentDto.AnalogClockHeaderContentDto
import ticket.header.HeaderContentDto.AnimatedImageHeaderContentDto
import ticket.header.HeaderContentDto.ColorHeaderContentDto
import ticket.header.HeaderContentDto.CountdownSecurityMethodDto
import ticket.header.HeaderContentDto.CountupSecurityMethodDto
import ticket.header.HeaderContentDto.EmptyHeaderContentDto
import ticket.header.HeaderContentDto.GradientColorHeaderContentDto
import ticket.header.HeaderContentDto.GyroscopeImageHeaderContentDto
import ticket.header.HeaderContentDto.ImageHeaderContentDto
import ticket.header.HeaderContentDto.SecurityDotsHeaderContentDto
import ticket.header.HeaderContentDto.SecurityMethodDto
import ticket.header.HeaderContentDto.StyledTextContentDto
import ticket.header.HeaderContentDto.TextContentDto

/**
 * prettyPrint only changes encoding, so decoding here uses the default settings, under which
 * unknown keys in the ticket JSON cause an exception.
 */
private val json = Json { prettyPrint = true }

/**
 * The id, timestamps, barcode security and options are passed through unchanged. Malformed JSON
 * throws. So does a HeaderTwoDto whose global layout has no rows, and so does any invalid color or
 * unsupported content type. Only the background image load may fail silently.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod")
fun createTicket(
    ticketJson: String,
    ticketId: String,
    createdAt: Instant?,
    displayAttendedAt: Instant?,
    displayNotAttendedAfter: Instant?,
    barcodeConfiguration: BarcodeSecurity,
    options: TicketOptions?
): TicketContent {
    val definition = json.decodeFromString(ContentUnwrappingSerializer.DEFAULT, ticketJson)

    // Every image key below, in any state style, is resolved against definition.images through
    // this single cache instance.
    val cache = ImageCache(definition.images)
    val style = when (val header = definition.header) {
        is HeaderOneDto -> {
            // Empty content in the global left, top, right and bottom becomes null, so toDrawable
            // yields Decoration.Inherit instead of Decoration.Filled. Filled would otherwise make
            // toTemplateElement throw in the vdv row layout. The background is not touched.
            val nonNullHeaderDto = header.let {
                it.withGlobal(
                    it.global.copy(
                        left = it.global.left.nullIfEmpty(),
                        top = it.global.top.nullIfEmpty(),
                        right = it.global.right.nullIfEmpty(),
                        bottom = it.global.bottom.nullIfEmpty()
                    )
                )
            }
            // For "vdv", each state first takes missing parts from the normalized global through
            // mergeStyles and is then laid out as rows. Other types convert every state on its own
            // to a box style, so Empty there stays Decoration.Filled.
            if (definition.type == "vdv") {
                with(nonNullHeaderDto) {
                    StateStyles.StateStylesTwo(
                        global = global.toRowLayout(cache, height),
                        valid = valid?.mergeStyles(global)?.toRowLayout(cache, height),
                        warn = warn?.mergeStyles(global)?.toRowLayout(cache, height),
                        future = future?.mergeStyles(global)?.toRowLayout(cache, height),
                        invalid = invalid?.mergeStyles(global)?.toRowLayout(cache, height)
                    )
                }
            } else {
                with(nonNullHeaderDto) {
                    StateStyles.StateStylesOne(
                        global = global.toBoxStyle(cache),
                        valid = valid?.toBoxStyle(cache),
                        warn = warn?.toBoxStyle(cache),
                        future = future?.toBoxStyle(cache),
                        invalid = invalid?.toBoxStyle(cache)
                    )
                }
            }
        }
        is HeaderTwoDto -> {
            // Only the global layout must have rows; a state layout whose rows are null simply
            // becomes a null state style.
            val global = header.global.toLayout(cache)
                ?: throw IllegalArgumentException("global should contain rows")
            StateStyles.StateStylesTwo(
                global = global,
                valid = header.valid?.toLayout(cache),
                warn = header.warn?.toLayout(cache),
                future = header.future?.toLayout(cache),
                invalid = header.invalid?.toLayout(cache)
            )
        }
    }

    val pages = definition.pages
    val styles = definition.styles

    val fontConfiguration = CascadingStyleSheetInjection(
        global = styles.global,
        valid = styles.valid,
        warn = styles.warn,
        future = styles.future,
        invalid = styles.invalid
    )

    // runCatching catches any Throwable from loadImage, so a missing or broken "background" image
    // yields null instead of aborting ticket creation.
    val backgroundImage = runCatching { cache.loadImage("background") }.getOrNull()
    // This flag comes from header settings alone, so it can be true even when backgroundImage is
    // null.
    val hasBackground = when (val header = definition.header) {
        is HeaderOneDto -> header.isFixed
        is HeaderTwoDto -> header.global.isOverlay
    }

    // header.duration is taken as whole seconds for the update cycle, e.g. 30 gives a 30-second
    // refresh.
    return TicketContent(
        ticketId = ticketId,
        createdAt = createdAt,
        displayAttendedAt = displayAttendedAt,
        displayNotAttendedAfter = displayNotAttendedAfter,
        updateCycle = Duration.ofSeconds(definition.header.duration),
        style = style,
        pages = pages,
        fontStyles = fontConfiguration,
        backgroundImage = backgroundImage,
        barcodeSecurity = barcodeConfiguration,
        hasBackground = hasBackground,
        options = options
    )
}

// Components marked as inherited take the global value; the top component is dropped.
private fun HeaderCompilationDto.mergeStyles(global: HeaderCompilationDto) = HeaderCompilationDto(
    background = background?.let { if (it is EmptyHeaderContentDto) global.background else it },
    left = left?.let { if (it is EmptyHeaderContentDto) global.left else it },
    top = null,
    right = right?.let { if (it is EmptyHeaderContentDto) global.right else it },
    bottom = bottom?.let { if (it is EmptyHeaderContentDto) global.bottom else it }
)

/**
 * Colors keep their JSON order; any direction other than exactly "horizontal" becomes VERTICAL.
 */
private fun GradientColorHeaderContentDto.toGradient(): GradientElement =
    GradientElement(
        color = color.map { parseColor(it) },
        direction = when (direction) {
            "horizontal" -> GradientElement.GradientDirection.HORIZONTAL
            else -> GradientElement.GradientDirection.VERTICAL
        }
    )

/**
 * Any alignment value other than "center" or "right" falls back to LEFT.
 */
private fun StyledTextContentDto.toTextStyle(): TextProperties = TextProperties(
    fillColor = parseColor(color),
    fontSize = size,
    isBold = bold,
    isItalic = italic,
    alignment = when (alignment) {
        "center" -> TextProperties.TextAlignment.CENTER
        "right" -> TextProperties.TextAlignment.RIGHT
        else -> TextProperties.TextAlignment.LEFT
    },
    fading = if (isFading) {
        // fadingDuration is read as seconds, e.g. 2 gives a two-second fade.
        TextProperties.TextFading.FadingOn(fadingDuration.seconds)
    } else {
        TextProperties.TextFading.NoFading
    },
    border = if (borderWidth > 0) {
        TextProperties.TextBorder.BorderSpec(borderWidth, parseColor(borderColor))
    } else {
        TextProperties.TextBorder.NoBorder
    }
)

/**
 * Only solid colors and gradients may be backgrounds; images, text, counters and Empty content all
 * throw here.
 */
private fun HeaderContentDto.toBackground(): Background =
    when (this) {
        is ColorHeaderContentDto -> ColorElement(parseColor(color))
        is GradientColorHeaderContentDto -> toGradient()
        else -> throw IllegalArgumentException("Content of type ${this::class.java.simpleName} cannot be used as background.")
    }

/**
 * Box layout for non-vdv one-header tickets. Each side maps independently, so an absent side
 * becomes Decoration.Inherit and Empty becomes Decoration.Filled.
 */
fun HeaderCompilationDto.toBoxStyle(images: ImageCache): TextStateStyle = TextStateStyle(
    backgroundElement = background?.toBackground(),
    left = left.toDrawable(images),
    top = top.toDrawable(images),
    right = right.toDrawable(images),
    bottom = bottom.toDrawable(images),
)

/**
 * The when has no else branch, so it must cover every content type plus null; a new content type
 * needs a branch here. A null receiver means the component is absent.
 */
fun HeaderContentDto?.toDrawable(images: ImageCache): Decoration = when (this) {
    is AnalogClockHeaderContentDto -> AnalogClockElement(backgroundColor = parseColor(color))
    is AnimatedImageHeaderContentDto -> AnimationElement(
        image = images.loadImage(key),
        type = when (animation) {
            is CircularAnimation -> AnimationElement.Type.CIRCULAR
            is LinearAnimation -> AnimationElement.Type.LINEAR
        },
        mode = if (animation is LinearAnimation && animation.mode == "repeat_reversed") {
            // Only a linear animation with mode "repeat_reversed" plays back and forth; circular
            // animations and every other mode restart.
            AnimationElement.Mode.REVERSE
        } else {
            AnimationElement.Mode.RESTART
        },
        horizontally = animation.switched
    )
    is ColorHeaderContentDto -> ColorElement(parseColor(color))
    is GradientColorHeaderContentDto -> toGradient()
    is GyroscopeImageHeaderContentDto -> GyroscopeImageElement(images.loadImage(key))
    is ImageHeaderContentDto -> ImageElement(images.loadImage(key))
    is SecurityDotsHeaderContentDto -> SecurityDotsElement(
        count = count,
        colorDefault = parseColor(colorDefault),
        colorActive = parseColor(colorActive),
        sizeDefault = sizeDefault,
        sizeActive = sizeActive,
        distance = distance,
        speed = speed.seconds,
        reversed = reversed
    )
    is TextContentDto -> TextElement(
        text = text,
        textProperties = toTextStyle()
    )
    is SecurityMethodDto -> CounterElement(
        direction = when (this) {
            is CountdownSecurityMethodDto -> CounterElement.CounterDirection.DOWN
            is CountupSecurityMethodDto -> CounterElement.CounterDirection.UP
        },
        formats = buildList {
            // Each format is shown from the previous threshold up to its own key (in seconds).
            var from = kotlin.time.Duration.ZERO
            // Each format starts where the previous key ended, which is why keys are sorted. For
            // example, {3600: "B", 60: "A"} with default "D" gives (0s, "A"), (60s, "B"), (3600s,
            // "D"). With empty schemata, the default alone starts at zero.
            schemata.entries
                .sortedBy { it.key }
                .forEach { (to, format) ->
                    add(CounterElement.CounterFormat(from, format))
                    from = to.seconds
                }
            // Without a default, no format is added beyond the largest key, and empty schemata
            // then give an empty list.
            if (schemaDefault != null) {
                add(CounterElement.CounterFormat(from, schemaDefault))
            }
        },
        textStyle = toTextStyle()
    )
    is EmptyHeaderContentDto -> Decoration.Filled
    // An absent component stays Inherit; a row layout then keeps its slot as a spacer.
    null -> Decoration.Inherit
}

/**
 * A one-header style becomes at most two rows, both of the header height. Left and right share the
 * first row. Bottom gets a second row only when it is not null. Top is never read here, so the
 * null set by mergeStyles loses nothing. The background must be a color or gradient.
 */
private fun HeaderCompilationDto.toRowLayout(images: ImageCache, height: Int): BarcodeStateStyle =
    BarcodeStateStyle(
        rows = buildList {
            add(
                Row(
                    height = height,
                    items = listOf(
                        toTemplateElement(left.toDrawable(images)),
                        toTemplateElement(right.toDrawable(images))
                    ),
                    background = null
                )
            )
            if (bottom != null) {
                add(
                    Row(
                        height = height,
                        items = listOf(toTemplateElement(bottom.toDrawable(images))),
                        background = null
                    )
                )
            }
        },
        background = background?.toBackground()
    )

/**
 * Non-visual column content, meaning absent (Inherit) or Empty (Filled), is dropped entirely
 * rather than kept as a spacer. A row can therefore end up with fewer items than columns.
 */
fun HeaderLayout.toLayout(images: ImageCache): BarcodeStateStyle? {
    if (rows == null) return null
    return BarcodeStateStyle(
        rows = rows.map { row ->
            Row(
                height = row.height,
                items = row.columns.mapNotNull { column ->
                    column.toDrawable(images).let { drawable ->
                        if (drawable is VisualElement) {
                            // Margins map to Padding in left, top, right, bottom order; the width
                            // is taken directly from the column.
                            RowItem.Element(
                                element = drawable,
                                width = column.width,
                                padding = Padding(
                                    column.marginLeft,
                                    column.marginTop,
                                    column.marginRight,
                                    column.marginBottom
                                )
                            )
                        } else {
                            null
                        }
                    }
                },
                background = row.background?.toBackground()
            )
        },
        background = background?.toBackground()
    )
}

/**
 * An absent left still occupies the first slot as a spacer, so right always stays second in the
 * row. Filled throws, so Empty content must already have become null or a global value.
 * createTicket does this by nulling global empties and merging state empties from the global.
 */
private fun toTemplateElement(element: Decoration): RowItem = when (element) {
    is VisualElement -> RowItem.Element(element, 1, Padding.ZERO)
    Decoration.Inherit -> RowItem.Spacer(0)
    Decoration.Filled -> throw IllegalArgumentException("Type Inherit is not allowed here and should have been replaced by actual element.")
}

/**
 * Only applied to the global header's parts, so that Empty there counts as absent.
 */
private fun HeaderContentDto?.nullIfEmpty(): HeaderContentDto? {
    if (this is EmptyHeaderContentDto) return null
    return this
}

/**
 * Accepts 3, 4, 6 or 8 hex digits, with an optional "#" prefix. Short forms double each digit
 * first, e.g. "#f0a" becomes "ff00aa".
 */
fun parseColor(colorString: String): Long {
    var color = colorString.removePrefix("#")
    if (color.length == 3 || color.length == 4) {
        // #RGB to #RRGGBB
        color = color.toCharArray().joinToString(
            prefix = "",
            separator = "",
            postfix = "",
            transform = { "" + it + it }
        )
    }
    // Non-hex characters make toLong throw NumberFormatException; a leading minus sign gives a
    // negative value, which the next check rejects.
    val result = color.toLong(16)
    if (result < 0) throw IllegalArgumentException("invalid color format")
    return when (color.length) {
        // Six digits get 0xff in the top byte, e.g. "ff00aa" gives 0xffff00aa; eight digits are
        // returned as written, and any other length throws.
        6 -> result or 0xff000000
        8 -> result
        else -> throw IllegalArgumentException("invalid color format")
    }
}
