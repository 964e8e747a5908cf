/*
 * Turns a ticket definition in JSON into a WebViewTicket. The JSON is decoded into DTOs, and the
 * header tree is then walked slot by slot into elements, spacers or inherit markers. One
 * ImageDecoder, built from the ticket's images, serves every image lookup in a single conversion.
 * A header of the first kind becomes either a four-slot layout or, for type "vdv", a row layout
 * built from its left, right and bottom slots; a header of the second kind maps its rows and
 * columns directly. Every color that gets parsed goes through convertColorString, so a malformed
 * one throws and aborts the whole conversion.
 */
package de.rendavia.mobility.ticket.common

import de.rendavia.mobility.ticket.api.AccelerometerImageElement
import de.rendavia.mobility.ticket.api.AnalogClockElement
import de.rendavia.mobility.ticket.api.AnimatedImageElement
import de.rendavia.mobility.ticket.api.BarcodeConfiguration
import de.rendavia.mobility.ticket.api.CascadingStyleSheetInjection
import de.rendavia.mobility.ticket.api.ColorElement
import de.rendavia.mobility.ticket.api.CounterElement
import de.rendavia.mobility.ticket.api.GradientElement
import de.rendavia.mobility.ticket.api.HeaderConfiguration
import de.rendavia.mobility.ticket.api.ImageElement
import de.rendavia.mobility.ticket.api.Padding
import de.rendavia.mobility.ticket.api.SecurityDotsElement
import de.rendavia.mobility.ticket.api.TextElement
import de.rendavia.mobility.ticket.api.TextProperties
import de.rendavia.mobility.ticket.api.TicketHeaderBackground
import de.rendavia.mobility.ticket.api.TicketHeaderColumn
import de.rendavia.mobility.ticket.api.TicketHeaderElement
import de.rendavia.mobility.ticket.api.TicketHeaderOne
import de.rendavia.mobility.ticket.api.TicketHeaderRow
import de.rendavia.mobility.ticket.api.TicketHeaderSlot
import de.rendavia.mobility.ticket.api.TicketHeaderTwo
import de.rendavia.mobility.ticket.api.TopBarConfig
import de.rendavia.mobility.ticket.api.WebViewTicket

import java.time.Duration
import java.time.Instant

import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.serialization.json.Json

/**
 * Unknown JSON keys are skipped, so newer ticket fields do not fail parsing; a header or header content
 * without a known type falls back to the defaults of [ticketSerializersModule].
 */
private val ticketJson = Json {
    ignoreUnknownKeys = true
    serializersModule = ticketSerializersModule
}

/**
 * Parses and maps in one call. Without explicit arguments the barcode is static and no top bar is
 * set.
 */
fun deserializeJsonAndCreateWebViewTicket(
    json: String,
    ticketId: String,
    validityStart: Instant,
    validityEnd: Instant,
    timeOfPurchase: Instant,
    barcodeConfiguration: BarcodeConfiguration = BarcodeConfiguration.Static,
    topBarConfig: TopBarConfig? = null
): WebViewTicket {
    // Decodes with MobileShopCompatLayerSerializer instead of the type's default serializer, still
    // under ticketJson's lenient settings.
    val ticketDefinition = ticketJson.decodeFromString(MobileShopCompatLayerSerializer, json)

    return ticketDefinition.toWebViewTicket(
        ticketId,
        validityStart,
        validityEnd,
        timeOfPurchase,
        barcodeConfiguration,
        topBarConfig
    )
}

/**
 * The ticket's identity and validity times come from the caller, not from the DTO. The DTO
 * supplies the header, pages, styles and images.
 */
fun TicketDto.toWebViewTicket(
    ticketId: String,
    validityStart: Instant,
    validityEnd: Instant,
    timeOfPurchase: Instant,
    barcodeConfiguration: BarcodeConfiguration,
    topBarConfig: TopBarConfig?
): WebViewTicket {
    // Built once and handed down the whole header conversion, so each image lookup goes through
    // the same decoder.
    val imageDecoder = ImageDecoder(images)
    // warnTime is read as whole seconds. For example, 300 gives a hold-off of five minutes.
    val warnTime = Duration.ofSeconds(header.warnTime.toLong())
    // The ticket type is passed along because it decides whether a first-kind header becomes a row
    // layout.
    val headerConfiguration = header.toHeaderConfiguration(type, imageDecoder)

    // The five CSS fields are copied one to one from styles. Only the background image is optional
    // here.
    return WebViewTicket(
        ticketId = ticketId,
        validityStart = validityStart,
        validityEnd = validityEnd,
        timeOfPurchase = timeOfPurchase,
        holdOffDuration = warnTime,
        header = headerConfiguration,
        pages = pages,
        css = CascadingStyleSheetInjection(
            global = styles.global,
            valid = styles.valid,
            warn = styles.warn,
            future = styles.future,
            invalid = styles.invalid
        ),
        backgroundImage = runCatching { imageDecoder.getImageDataForKey("background") }.getOrNull(),
        barcodeConfiguration = barcodeConfiguration,
        headerAsOverlay = when (val head = header) {
            is HeaderOneDto -> head.fixed
            is HeaderTwoDto -> head.global.overlay
        },
        topBar = topBarConfig
    )
}

/**
 * Throws IllegalArgumentException when a second-kind global layout has no rows. It also lets
 * through whatever the slot and color mapping throw.
 */
fun HeaderDto.toHeaderConfiguration(
    type: String?,
    imageDecoder: ImageDecoder
): HeaderConfiguration {
    return when (this) {
        is HeaderOneDto -> {
            // Inherit slots in global are cleared first, since global has nothing above it to
            // inherit from; cleared slots later map to Empty. Only the four slots are touched, not
            // the background.
            val header = copy(global = global.removeInherit())
            // The string must be exactly "vdv"; any other value, or null, keeps the four-slot
            // layout.
            if (type == "vdv") {
                // Uses the header's single height for every row it builds.
                header.asVdvTicketHeaderTwo(header.height, imageDecoder)
            } else {
                HeaderConfiguration.One(
                    global = header.global.toTicketHeaderOne(imageDecoder),
                    valid = header.valid?.toTicketHeaderOne(imageDecoder),
                    warn = header.warn?.toTicketHeaderOne(imageDecoder),
                    future = header.future?.toTicketHeaderOne(imageDecoder),
                    invalid = header.invalid?.toTicketHeaderOne(imageDecoder)
                )
            }
        }

        is HeaderTwoDto -> HeaderConfiguration.Two(
            global = global.toTicketHeaderTwo(imageDecoder)
                ?: throw IllegalArgumentException("global should contain rows"),
            valid = valid?.toTicketHeaderTwo(imageDecoder),
            warn = warn?.toTicketHeaderTwo(imageDecoder),
            future = future?.toTicketHeaderTwo(imageDecoder),
            invalid = invalid?.toTicketHeaderTwo(imageDecoder)
        )
    }
}

/**
 * Each slot may be null (Empty) or Inherit. Both are kept as markers rather than resolved here.
 */
fun HeaderCompilationDto.toTicketHeaderOne(imageDecoder: ImageDecoder) = TicketHeaderOne(
    background = background?.toTicketHeaderBackground(),
    left = left.toTicketHeaderSlot(imageDecoder),
    top = top.toTicketHeaderSlot(imageDecoder),
    right = right.toTicketHeaderSlot(imageDecoder),
    bottom = bottom.toTicketHeaderSlot(imageDecoder)
)

/**
 * Returns null rather than an empty layout when rows is absent. Callers rely on this to tell a
 * missing layout apart.
 */
fun HeaderLayoutDto.toTicketHeaderTwo(imageDecoder: ImageDecoder): TicketHeaderTwo? {
    val rowDtos = rows ?: return null

    return TicketHeaderTwo(
        rows = rowDtos.map { row ->
            TicketHeaderRow(
                height = row.height,
                elements = row.columns.mapNotNull { column ->
                    val header = column.toTicketHeaderSlot(imageDecoder)
                    // Columns whose content is null or Inherit map to Empty or Inherit, so they
                    // are dropped from the row. Their width and margins are lost with them.
                    if (header is TicketHeaderElement) {
                        // The column width becomes the element's weight within its row; the four
                        // margins become its padding.
                        TicketHeaderColumn.Element(
                            element = header,
                            rowWeight = column.width,
                            padding = Padding(
                                left = column.marginLeft,
                                top = column.marginTop,
                                right = column.marginRight,
                                bottom = column.marginBottom
                            )
                        )
                    } else {
                        null
                    }
                },
                background = row.background?.toTicketHeaderBackground()
            )
        },
        background = background?.toTicketHeaderBackground()
    )
}

/**
 * Only plain color and gradient content can fill a background. Any other content type throws
 * IllegalArgumentException.
 */
private fun HeaderContentDto.toTicketHeaderBackground(): TicketHeaderBackground {
    return when (this) {
        is HeaderContentDto.ColorHeaderContentDto -> map()
        is HeaderContentDto.GradientColorHeaderContentDto -> map()
        else -> throw IllegalArgumentException("Content of type ${this.javaClass.simpleName} cannot be used as background.")
    }
}

/**
 * The receiver is nullable: a missing slot maps to Empty, and an unlisted content subtype throws.
 */
fun HeaderContentDto?.toTicketHeaderSlot(imageDecoder: ImageDecoder): TicketHeaderSlot {
    return when (this) {
        is HeaderContentDto.AnalogClockHeaderContentDto -> map()
        is HeaderContentDto.AnimatedImageHeaderContentDto -> map(imageDecoder)
        is HeaderContentDto.ColorHeaderContentDto -> map()
        is HeaderContentDto.GradientColorHeaderContentDto -> map()
        is HeaderContentDto.GyroscopeImageHeaderContentDto -> map(imageDecoder)
        is HeaderContentDto.ImageHeaderContentDto -> map(imageDecoder)
        is HeaderContentDto.SecurityDotsHeaderContentDto -> map()
        is HeaderContentDto.TextContentDto -> map()
        is HeaderContentDto.TicketHeaderCounterDto -> map()
        is HeaderContentDto.Inherit -> TicketHeaderSlot.Inherit
        null -> TicketHeaderSlot.Empty
        else -> throw IllegalArgumentException("Content of type ${this.javaClass.simpleName} cannot be used in the header.")
    }
}

/**
 * The single color string is parsed as in convertColorString.
 */
private fun HeaderContentDto.AnalogClockHeaderContentDto.map() =
    AnalogClockElement(
        color = color.convertColorString()
    )

/**
 * Unlike the background lookup in toWebViewTicket, this image lookup is not wrapped in
 * runCatching, so anything it throws propagates.
 */
private fun HeaderContentDto.AnimatedImageHeaderContentDto.map(imageDecoder: ImageDecoder) =
    AnimatedImageElement(
        image = imageDecoder.getImageDataForKey(key),
        animationType = when (animation) {
            is AnimationDto.CircularAnimationDto -> AnimatedImageElement.AnimationType.CIRCULAR
            is AnimationDto.LinearAnimationDto -> AnimatedImageElement.AnimationType.LINEAR
        },
        repeatMode = when (animation) {
            is AnimationDto.LinearAnimationDto -> when (animation.mode) {
                "repeat_reversed" -> AnimatedImageElement.RepeatMode.REVERSE
                else -> AnimatedImageElement.RepeatMode.RESTART
            }

            else -> AnimatedImageElement.RepeatMode.RESTART
        },
        isReversed = animation.switched
    )

/**
 * Maps a single color string to a solid fill.
 */
private fun HeaderContentDto.ColorHeaderContentDto.map() =
    ColorElement(
        color = color.convertColorString()
    )

/**
 * Each color in the list is parsed in order. Every direction other than exactly "horizontal" falls
 * back to vertical.
 */
private fun HeaderContentDto.GradientColorHeaderContentDto.map() =
    GradientElement(
        colors = color.map { it.convertColorString() },
        direction = when (direction) {
            "horizontal" -> GradientElement.Direction.HORIZONTAL
            else -> GradientElement.Direction.VERTICAL
        }
    )

/**
 * Content of the gyroscope type maps to an accelerometer element that takes only the image from
 * the shared decoder.
 */
private fun HeaderContentDto.GyroscopeImageHeaderContentDto.map(imageDecoder: ImageDecoder) =
    AccelerometerImageElement(
        image = imageDecoder.getImageDataForKey(key)
    )

/**
 * The key is looked up in the shared decoder with no fallback.
 */
private fun HeaderContentDto.ImageHeaderContentDto.map(imageDecoder: ImageDecoder) =
    ImageElement(
        image = imageDecoder.getImageDataForKey(key)
    )

/**
 * speed counts in seconds, so a speed of 2 gives a shift duration of 2 s. Sizes map to diameters
 * and distance to the center spacing.
 */
private fun HeaderContentDto.SecurityDotsHeaderContentDto.map() =
    SecurityDotsElement(
        dotCount = count,
        colorDefault = colorDefault.convertColorString(),
        colorActive = colorActive.convertColorString(),
        diameterDefault = sizeDefault,
        diameterActive = sizeActive,
        centerDistance = distance,
        shiftDuration = speed.toDouble().toDuration(DurationUnit.SECONDS),
        reversed = directionReversed,
    )

/**
 * Styling comes from the shared text mapping below.
 */
private fun HeaderContentDto.TextContentDto.map(): TextElement = TextElement(
    text = text,
    textProperties = toTextProperties()
)

/**
 * The direction comes from the concrete subtype, not from a field. A counter of any other subtype
 * throws.
 */
private fun HeaderContentDto.TicketHeaderCounterDto.map(): CounterElement {

    val direction = when (this) {
        is HeaderContentDto.TicketHeaderContentCountDownDto -> CounterElement.Direction.DOWN
        is HeaderContentDto.TicketHeaderContentCountUpDto -> CounterElement.Direction.UP
        else -> throw IllegalArgumentException("Counter of type ${this.javaClass.simpleName} has no direction.")
    }

    return CounterElement(
        direction = direction,
        formats = convertFormats(schemata, schemaDefault),
        textProperties = toTextProperties()
    )
}

/**
 * Alignment falls back to LEFT for every value other than "center" or "right".
 */
private fun HeaderContentDto.TextDto.toTextProperties() =
    TextProperties(
        color = color.convertColorString(),
        size = size,
        bold = bold,
        italic = italic,
        alignment = when (alignment) {
            "center" -> TextProperties.Alignment.CENTER
            "right" -> TextProperties.Alignment.RIGHT
            else -> TextProperties.Alignment.LEFT
        },
        fading = when (fading) {
            // fadingDuration is read as seconds.
            true -> TextProperties.Fading.On(duration = fadingDuration.seconds)
            false -> TextProperties.Fading.Off
        },
        border = when {
            // The border color is parsed only when the width is positive. With a width of 0 or
            // less, the color string is never read, so a malformed one there does not throw.
            borderWidth > 0 -> TextProperties.Border.Spec(
                width = borderWidth,
                color = borderColor.convertColorString()
            )

            else -> TextProperties.Border.None
        }
    )


/**
 * Each key is the second at which its format stops applying. Each format starts where the previous
 * key ended, beginning at zero. For example, {60:"A", 10:"B"} with default "C" sorts to 10, 60 and
 * yields B from 0 s, A from 10 s and C from 60 s. With no default, nothing covers time after the
 * last key. With no entries at all, the list holds only the default, or is empty.
 */
private fun convertFormats(schemata: Map<Int, String>, schemaDefault: String?): List<CounterElement.Format> {
    val formats = mutableListOf<CounterElement.Format>()

    var threshold = kotlin.time.Duration.ZERO

    for ((k, v) in schemata.entries.sortedBy { (k) -> k }) {
        val format = v
        val thresholdSeconds = k

        // Format: valid from this threshold until the next threshold switch
        formats.add(CounterElement.Format(threshold, format))

        threshold = thresholdSeconds.seconds
    }

    if (schemaDefault != null) {
        // Default follows after the last threshold.
        formats.add(CounterElement.Format(threshold, schemaDefault))
    }

    return formats
}

/**
 * Replaces every Inherit slot with null, which maps to Empty later. Other contents and the
 * background stay as they are.
 */
private fun HeaderCompilationDto.removeInherit() = copy(
    left = left.takeIf { it !is HeaderContentDto.Inherit },
    top = top.takeIf { it !is HeaderContentDto.Inherit },
    right = right.takeIf { it !is HeaderContentDto.Inherit },
    bottom = bottom.takeIf { it !is HeaderContentDto.Inherit },
)

/**
 * Converts a string color representation to a long value.
 *
 * Accepts 3, 4, 6 or 8 hex digits, optionally prefixed by "#".
 */
fun String.convertColorString(): Long {
    // remove # prefix standard
    var newHex = removePrefix("#")

    // expand short notation by doubling each digit
    if (newHex.length == 3 || newHex.length == 4) {
        // For example, "f0a" becomes "ff00aa" and "f0a8" becomes "ff00aa88".
        newHex = newHex
            .toCharArray()
            .joinToString("") { "$it$it" }
    }

    // Non-hex characters, and more than 16 digits, make toLong throw NumberFormatException before
    // the length check below runs.
    val long = newHex.toLong(radix = 16)

    // A leading minus parses to a negative value and is rejected here.
    val x = if (long < 0) {
        throw IllegalArgumentException("invalid color format")
    } else {
        // The 6-digit case puts FF into the top byte, so 8-digit input is read with its first pair
        // in that same byte. Lengths such as 5 or 7 throw.
        when (newHex.length) {
            8 -> long
            // For example, "#ff0000" becomes 0xFFFF0000.
            6 -> 0xFF00_0000 or long // rrggbb
            else -> throw IllegalArgumentException("invalid color format")
        }
    }

    return x
}

/**
 * The caller has already stripped Inherit from global, so global is converted as is. Each state
 * first fills its Inherit slots from global.
 */
private fun HeaderOneDto.asVdvTicketHeaderTwo(height: Int, imageDecoder: ImageDecoder) =
    HeaderConfiguration.Two(
        global = global.toTicketHeaderTwo(height, imageDecoder),
        valid = valid?.combineWith(global)?.toTicketHeaderTwo(height, imageDecoder),
        warn = warn?.combineWith(global)?.toTicketHeaderTwo(height, imageDecoder),
        future = future?.combineWith(global)?.toTicketHeaderTwo(height, imageDecoder),
        invalid = invalid?.combineWith(global)?.toTicketHeaderTwo(height, imageDecoder)
    )

// Replaces inherited slots with the global ones; the top slot is not used here.
private fun HeaderCompilationDto.combineWith(global: HeaderCompilationDto) = HeaderCompilationDto(
    background = background?.mergeWith(global.background),
    left = left?.mergeWith(global.left),
    top = null,
    right = right?.mergeWith(global.right),
    bottom = bottom?.mergeWith(global.bottom)
)

/**
 * Only Inherit is replaced. A slot that is null in the state stays null and does not fall back to
 * global. For example, a state whose left is Inherit gets global's left, while a state with no
 * left gets a spacer.
 */
private fun HeaderContentDto.mergeWith(global: HeaderContentDto?): HeaderContentDto? =
    if (this is HeaderContentDto.Inherit) global else this

/**
 * The top slot is never rendered in this layout, for global or for any state.
 */
private fun HeaderCompilationDto.toTicketHeaderTwo(height: Int, imageDecoder: ImageDecoder) = TicketHeaderTwo(
    rows = buildList {
        // The first row always exists and always holds exactly two columns, left and right; empty
        // slots become spacers.
        add(
            TicketHeaderRow(
                height = height,
                elements = listOf(
                    left.toTicketHeaderSlot(imageDecoder).unwrap(),
                    right.toTicketHeaderSlot(imageDecoder).unwrap()
                )
            )
        )
        // The second row exists only when bottom is set. A state's Inherit bottom resolves to null
        // when global has no bottom, so that row is omitted.
        if (bottom != null) {
            add(
                TicketHeaderRow(
                    height = height,
                    elements = listOf(bottom.toTicketHeaderSlot(imageDecoder).unwrap())
                )
            )
        }
    },
    background = background?.toTicketHeaderBackground()
)

/**
 * Every element and every spacer gets a weight of 1, so the columns in a row share its width
 * evenly.
 */
private fun TicketHeaderSlot.unwrap(): TicketHeaderColumn = when (this) {
    is TicketHeaderElement -> TicketHeaderColumn.Element(element = this, rowWeight = 1)
    TicketHeaderSlot.Empty -> TicketHeaderColumn.Spacer(1)
    // Along the "vdv" path, removeInherit on global and mergeWith on the states replace every
    // Inherit slot before this point.
    TicketHeaderSlot.Inherit -> throw IllegalArgumentException("Type Inherit is not allowed here and should have been replaced by actual element.")
}
