/*
 * Turns ticket content into header blocks for a web view and re-emits them as the ticket moves
 * between future, valid, warning and expired states. observeTicket reads the clock and computes
 * the state. It emits the state with the validity window, then sleeps until the next boundary.
 * Each emission is mapped by resolving that state's header style and converting its decorations
 * into UI items. Times are handled as epoch milliseconds and saturate rather than overflow.
 */
package app.ticket.web

import android.graphics.Bitmap
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import debug.TimeDebugReport
import ticket.element.AccelerometerImageElement
import ticket.element.AnalogClockElement
import ticket.element.AnimatedImageElement
import ticket.element.AztecSource
import ticket.element.Background
import ticket.element.BarcodeStateStyle
import ticket.element.ColorElement
import ticket.element.CounterDirection
import ticket.element.CounterElement
import ticket.element.Decoration
import ticket.element.Fetcher
import ticket.element.GradientElement
import ticket.element.HeaderSpec
import ticket.element.HeaderStyle
import ticket.element.ImageElement
import ticket.element.ImageRepeatMode
import ticket.element.MobileAccount
import ticket.element.RowItem
import ticket.element.SecurityDotsElement
import ticket.element.StateStyles
import ticket.element.TextAlignment
import ticket.element.TextElement
import ticket.element.TextProperties
import ticket.element.TicketContent
import ticket.element.VisualElement
import ticket.ui.EntitlementCodeBitmapGenerator
import ticket.ui.PageType
import ticket.ui.ViewSettings
import ticket.ui.header.AccelerometerImageUi
import ticket.ui.header.AnalogClockUi
import ticket.ui.header.AnimatedImageUi
import ticket.ui.header.Backdrop
import ticket.ui.header.Block
import ticket.ui.header.ColorUi
import ticket.ui.header.CounterMode
import ticket.ui.header.CounterUi
import ticket.ui.header.GradientUi
import ticket.ui.header.HeaderRow
import ticket.ui.header.RowStyle
import ticket.ui.header.SecurityDotsUi
import ticket.ui.header.SpacerItem
import ticket.ui.header.StaticImageItem
import ticket.ui.header.TextItem
import ticket.ui.header.TextLayout
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.util.Base64
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import timesync.ClockSource

/**
 * timeProvider drives the validity loop and every analog clock, while zoneId is used only by
 * analog clocks.
 */
class WebTicketPresenter(
    private val timeProvider: ClockSource,
    private val zoneId: ZoneId,
    private val getSecuredTicketUseCase: Fetcher,
    private val entitlementCodeBitmapGenerator: EntitlementCodeBitmapGenerator
) {


    /**
     * Renders the barcode bytes to a bitmap, compresses it as PNG in memory and returns the bytes
     * as standard Base64 text. Empty input throws IllegalArgumentException before any rendering.
     */
    private suspend fun createBase64AztecRender(data: ByteArray): String {
        require(data.isNotEmpty()) { "Barcode data was empty!" }
        val bitmap = entitlementCodeBitmapGenerator.generateBitmap(data)

        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)

        return stream.toByteArray().let {
            Base64.getEncoder().encodeToString(it)
        }
    }


    /**
     * The flow is cold, so every collector runs its own timing loop. transformLatest cancels the
     * mapping of an older emission when a newer state arrives.
     */
    fun observeTicket(ticket: TicketContent) =
        flow {
            // Emits the ticket again whenever its validity state changes
            while (true) {
                val now = timeProvider.now().toEpochMilli()
                // An offset of 0 only converts to epoch milliseconds, clamping instants that fall
                // outside the Long range.
                val validFrom = ticket.validFrom.minusMillisToEpochMilli(0)
                val validUntil = ticket.validUntil.minusMillisToEpochMilli(0)
                // warnFrom lies warnMillis before the end: a validUntil of 10:00 with warnMillis
                // 900000 gives 09:45.
                val warnFrom = ticket.validUntil.minusMillisToEpochMilli(ticket.warnMillis)
                // The checks run in this order, so before validFrom the state is FUTURE even if
                // warnFrom is earlier. WARN covers warnFrom up to, but not including, validUntil.
                val state = when {
                    now < validFrom -> PageType.FUTURE
                    now >= validUntil -> PageType.INVALID
                    now >= warnFrom -> PageType.WARN
                    else -> PageType.VALID
                }
                state.trackStateChange(ticket.validFrom, ticket.validUntil)
                // The window reaches counters through ViewSettings: down-counters end at
                // validUntil, and up-counters start at validFrom.
                emit(
                    WebViewTicketWithState(
                        ticket,
                        state,
                        ViewSettings(countDownUntil = validUntil, countUpFrom = validFrom)
                    )
                )
                // Takes the nearest boundary still ahead: with now=100, validFrom=50, warnFrom=150
                // and validUntil=200, that is 150, so the delay is 50 ms. If no boundary is ahead,
                // validUntil has passed, the state is INVALID and the loop ends, which completes
                // the flow.
                val nextChange = listOf(validFrom, warnFrom, validUntil).filter { it > now }.minOrNull() ?: break
                delay(nextChange - now)
            }
        }.transformLatest { ticketWithState ->
            val header = ticketWithState.ticket.headerStyles.resolveHeader(ticketWithState.state)
            // The header is mapped with the stateInfo of the same emission, so the counters match
            // the state that is shown.
            emit(mapHeader(header, ticketWithState.stateInfo))
        }

    /**
     * Replaces the name written in braces in each string: "ID {x}" with fromPlaceholder "x" and
     * toPlaceholder "7" becomes "ID 7".
     */
    private fun replacePlaceholder(
        list: List<String>,
        fromPlaceholder: String,
        toPlaceholder: String
    ): List<String> = list.map { str ->
        str.replace("{$fromPlaceholder}", toPlaceholder)
    }

    /**
     * Calls the fetcher once with the account and fallback, then wraps its result in a new flow
     * that re-emits everything it produces.
     */
    private fun securedTicketFlow(
        fallback: AztecSource.Fallback,
        account: MobileAccount,
        aztecMustBeSecured: Boolean
    ) = getSecuredTicketUseCase(account, fallback).let { securedTickets ->
        flow {
            emitAll(securedTickets)
        }
    }

    /**
     * Reports every computed state, with its validity window, to TimeDebugReport.
     */
    private fun PageType.trackStateChange(valid: Instant, expired: Instant) {
        TimeDebugReport.trackStateChange(this, valid, expired)
    }

    // Saturates at the Long range instead of failing on overflow.
    private fun Instant.minusMillisToEpochMilli(millis: Long): Long = when (this) {
        // MIN and MAX are matched first, because converting them directly would throw.
        Instant.MIN -> Long.MIN_VALUE
        Instant.MAX -> Long.MAX_VALUE
        else -> try {
            minusMillis(millis).toEpochMilli()
        } catch (e: RuntimeException) {
            // When the subtraction or conversion leaves the representable range, instants at or
            // before the epoch clamp to the lowest value and later ones to the highest.
            if (this <= Instant.EPOCH) Long.MIN_VALUE else Long.MAX_VALUE
        }
    }

    /**
     * Merging lays the chosen state's four sides over the global style through mergeDimension and
     * keeps global's other properties. Replacing takes the state's style whole. Both use global
     * when that state has no entry.
     */
    internal fun StateStyles.resolveHeader(type: PageType): HeaderSpec = when (this) {
        is StateStyles.Merging -> when (type) {
            PageType.VALID -> valid
            PageType.WARN -> warn
            PageType.FUTURE -> future
            PageType.INVALID -> invalid
        }?.let { state ->
            global.copy(
                top = mergeDimension(global.top, state.top),
                right = mergeDimension(global.right, state.right),
                bottom = mergeDimension(global.bottom, state.bottom),
                left = mergeDimension(global.left, state.left)
            )
        } ?: global

        is StateStyles.Replacing -> when (type) {
            PageType.VALID -> valid
            PageType.WARN -> warn
            PageType.FUTURE -> future
            PageType.INVALID -> invalid
        } ?: global
    }

    // A state value of Filled keeps the global decoration.
    private fun mergeDimension(global: Decoration, state: Decoration): Decoration =
        when (state) {
            Decoration.Filled -> global
            Decoration.Empty -> Decoration.Empty
            is VisualElement -> state
        }

    /**
     * A barcode style becomes a four-sided block in which Filled and Empty sides are both null. A
     * row style becomes weighted rows of items. Any other HeaderSpec throws
     * IllegalArgumentException.
     */
    internal fun mapHeader(source: HeaderSpec, stateInfo: ViewSettings): Block {
        return when (source) {
            is BarcodeStateStyle -> {
                val top = source.top.toElementOrNull()?.createElement(stateInfo)
                val right = source.right.toElementOrNull()?.createElement(stateInfo)
                val bottom = source.bottom.toElementOrNull()?.createElement(stateInfo)
                val left = source.left.toElementOrNull()?.createElement(stateInfo)
                val background = source.background?.toBackground()

                Block.QuadBlock(top, right, bottom, left, background)
            }

            is HeaderStyle -> {
                // Row padding is applied in dp in start, top, end, bottom order. Spacers keep only
                // their weight.
                val rows = source.rows.map { row ->
                    val items = row.items.map { item ->
                        when (item) {
                            is RowItem.Element -> item.element.createElement(
                                stateInfo,
                                item.weight,
                                PaddingValues(
                                    item.padding.start.dp,
                                    item.padding.top.dp,
                                    item.padding.end.dp,
                                    item.padding.bottom.dp
                                )
                            )
                            is RowItem.Spacer -> SpacerItem(item.weight)
                        }
                    }

                    HeaderRow(
                        weightSum = row.weightSum,
                        items = items,
                        background = row.background?.toBackground()
                    )
                }

                Block.RowsBlock(rows, source.background?.toBackground())
            }

            else -> throw IllegalArgumentException("Unknown header implementation")
        }
    }

    /**
     * Filled and Empty are distinct only during merging; here both mean no element.
     */
    private fun Decoration.toElementOrNull(): VisualElement? = when (this) {
        Decoration.Filled, Decoration.Empty -> null
        is VisualElement -> this
    }

    /**
     * Maps each element type to its UI item. Block sides rely on the defaults of weight 1 and no
     * padding.
     */
    private fun VisualElement.createElement(
        stateInfo: ViewSettings,
        weight: Int = 1,
        padding: PaddingValues = PaddingValues()
    ): RowStyle = when (this) {
        is AnalogClockElement -> AnalogClockUi(
            color = Color(color),
            timeProvider = timeProvider,
            zoneId = zoneId,
            weight = weight,
            padding = padding
        )

        is AnimatedImageElement -> AnimatedImageUi(
            image = image,
            animationType = animationType,
            animationRepeat = when (repeatMode) {
                ImageRepeatMode.RESTART -> RepeatMode.Restart
                ImageRepeatMode.REVERSE -> RepeatMode.Reverse
            },
            weight = weight,
            padding = padding
        )

        is ColorElement -> ColorUi(
            color = Color(color),
            weight = weight,
            padding = padding
        )

        is CounterElement -> CounterUi(
            formats = formats.sortedBy { it.fromMillis },
            mode = when (direction) {
                // Formats are first sorted by ascending fromMillis. Up-counters start at validFrom
                // and down-counters end at validUntil, both taken from the current emission.
                CounterDirection.UP -> CounterMode.Up(stateInfo.countUpFrom)
                CounterDirection.DOWN -> CounterMode.Down(stateInfo.countDownUntil)
            },
            textProperties = textProperties.toTicketLayout(),
            weight = weight,
            padding = padding
        )

        is GradientElement -> GradientUi(
            colors = colors.map { Color(it) },
            direction = direction,
            weight = weight,
            padding = padding
        )

        is AccelerometerImageElement -> AccelerometerImageUi(
            image = image,
            weight = weight,
            padding = padding
        )

        is ImageElement -> StaticImageItem(
            image = image,
            weight = weight,
            padding = padding
        )

        is TextElement -> TextItem(
            text = text.toString(),
            textProperties = textProperties.toTicketLayout(),
            weight = weight,
            padding = padding
        )

        is SecurityDotsElement -> SecurityDotsUi(
            dotCount = dotCount,
            colorDefault = Color(colorDefault),
            colorActive = Color(colorActive),

            sizeDefault = diameterDefault,
            sizeActive = diameterActive,

            padding = centerDistance,
            speed = shiftDuration,
            animate = reversed,

            weight = weight,
            elementPadding = padding
        )
    }

    /**
     * Converts text styling: size becomes sp, the color value is wrapped in Color, and each
     * alignment maps to the matching TextAlign.
     */
    private fun TextProperties.toTicketLayout() = TextLayout(
        color = Color(color),
        size = size.sp,
        isBold = isBold,
        isItalic = isItalic,
        alignment = when (alignment) {
            TextAlignment.LEFT -> TextAlign.Left
            TextAlignment.CENTER -> TextAlign.Center
            TextAlignment.RIGHT -> TextAlign.Right
        },
        fading = fading,
        border = border
    )


    /**
     * Backgrounds always use weight 1 and no padding, whatever element they come from.
     */
    private fun Background.toBackground(): Backdrop = when (this) {
        is ColorElement -> ColorUi(
            color = Color(color),
            weight = 1,
            padding = PaddingValues()
        )
        is GradientElement -> GradientUi(
            colors = colors.map { Color(it) },
            direction = direction,
            weight = 1,
            padding = PaddingValues()
        )
    }

    /**
     * Pairs the ticket with its computed state and the window derived for that state.
     */
    data class WebViewTicketWithState(
        val ticket: TicketContent,
        val state: PageType,
        val stateInfo: ViewSettings
    )
}
