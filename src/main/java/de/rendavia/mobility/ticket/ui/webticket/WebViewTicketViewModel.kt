/*
 * Turns one stored web-view ticket into screen state. It re-evaluates the ticket's time-based
 * state (WARN, FUTURE, VALID or INVALID) each time a state boundary passes. For each state it
 * builds the header UI model, injects state-specific CSS into the HTML pages and, for dynamic
 * barcodes, injects a freshly rendered Aztec image. The result is exposed as a StateFlow. Failures
 * anywhere in that chain are stored as an error event instead of reaching the collector, and
 * ticket actions are forwarded with the same source and ticket keys used for loading.
 */
package de.rendavia.mobility.ticket.ui.webticket

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.rendavia.mobility.core.coroutines.ComputeContext
import de.rendavia.mobility.core.ui.SavedStateViewModelFactory
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.ticket.api.AccelerometerImageElement
import de.rendavia.mobility.ticket.api.AnalogClockElement
import de.rendavia.mobility.ticket.api.AnimatedImageElement
import de.rendavia.mobility.ticket.api.AztecCode
import de.rendavia.mobility.ticket.api.BarcodeConfiguration
import de.rendavia.mobility.ticket.api.CascadingStyleSheetInjection
import de.rendavia.mobility.ticket.api.ColorElement
import de.rendavia.mobility.ticket.api.CounterElement
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase
import de.rendavia.mobility.ticket.api.GetTicketUseCase
import de.rendavia.mobility.ticket.api.GradientElement
import de.rendavia.mobility.ticket.api.HeaderConfiguration
import de.rendavia.mobility.ticket.api.ImageElement
import de.rendavia.mobility.ticket.api.SecurityDotsElement
import de.rendavia.mobility.ticket.api.TextElement
import de.rendavia.mobility.ticket.api.TextProperties
import de.rendavia.mobility.ticket.api.TicketActionUseCase
import de.rendavia.mobility.ticket.api.TicketHeader
import de.rendavia.mobility.ticket.api.TicketHeaderBackground
import de.rendavia.mobility.ticket.api.TicketHeaderColumn
import de.rendavia.mobility.ticket.api.TicketHeaderElement
import de.rendavia.mobility.ticket.api.TicketHeaderOne
import de.rendavia.mobility.ticket.api.TicketHeaderSlot
import de.rendavia.mobility.ticket.api.TicketHeaderTwo
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.mobility.ticket.api.WebViewTicket
import de.rendavia.mobility.ticket.ui.EntitlementCodeBitmapGenerator
import de.rendavia.mobility.ticket.ui.header.AccelerometerImageUi
import de.rendavia.mobility.ticket.ui.header.AnalogClockUi
import de.rendavia.mobility.ticket.ui.header.AnimatedImageUi
import de.rendavia.mobility.ticket.ui.header.ColorUi
import de.rendavia.mobility.ticket.ui.header.CounterTiming
import de.rendavia.mobility.ticket.ui.header.CounterUi
import de.rendavia.mobility.ticket.ui.header.GradientUi
import de.rendavia.mobility.ticket.ui.header.HeaderBackgroundElement
import de.rendavia.mobility.ticket.ui.header.HeaderElement
import de.rendavia.mobility.ticket.ui.header.HeaderRow
import de.rendavia.mobility.ticket.ui.header.HeaderVariant
import de.rendavia.mobility.ticket.ui.header.SecurityDotsUi
import de.rendavia.mobility.ticket.ui.header.SpacerUi
import de.rendavia.mobility.ticket.ui.header.StaticImageUi
import de.rendavia.mobility.ticket.ui.header.TextPropertiesUi
import de.rendavia.mobility.ticket.ui.header.TextUi
import de.rendavia.mobility.ticket.ui.header.toPaddingValues
import de.rendavia.networktime.TimeProvider
import de.rendavia.networktime.waitUntil
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.util.Base64
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.plus
import timber.log.Timber

/**
 * The SavedStateHandle comes from the assisted factory and supplies the keys that identify the
 * ticket. The compute context is added to viewModelScope for the shared ticket flow.
 */
class WebViewTicketViewModel @AssistedInject constructor(
    private val timeProvider: TimeProvider,
    private val ticketActionUseCase: TicketActionUseCase,
    private val zoneId: ZoneId,
    getTicketUseCase: GetTicketUseCase,
    private val getSecuredTicketUseCase: GetSecuredTicketUseCase,
    private val entitlementCodeBitmapGenerator: EntitlementCodeBitmapGenerator,
    @Assisted handle: SavedStateHandle,
    @ComputeContext computeContext: CoroutineContext,
) : ViewModel() {

    /**
     * Carries one evaluated ticket state together with its bounds, already converted to the
     * elapsedRealtime clock.
     */
    data class TicketWithState(
        val ticket: WebViewTicket,
        val state: TicketState,
        val stateInfo: StateInfo,
    )

    @AssistedFactory
    interface Factory : SavedStateViewModelFactory<WebViewTicketViewModel>

    /**
     * Starts as an already handled event, so collectors see no error until the ticket pipeline
     * fails.
     */
    private val _error: MutableStateFlow<Event<Throwable>> = MutableStateFlow(Event.handled())
    val error: Flow<Event<Throwable>> = _error

    /**
     * Both keys are read once at construction and are reused for loading the ticket and for ticket
     * actions.
     */
    private val sourceKey: String = handle["sourceKey"] ?: ""
    private val ticketId: String = handle["ticketId"] ?: ""

    /**
     * Null emissions are dropped, so the state loop below only ever runs with a real ticket.
     */
    private val _ticket = getTicketUseCase.webViewTicketAsFlow(sourceKey, ticketId).filterNotNull()

    /**
     * Because of transformLatest, a new ticket emission cancels the running loop, including any
     * pending wait, and restarts it. Each pass samples the time once, picks a state, emits it and
     * then suspends until that state's end before evaluating again.
     */
    private val ticketWithState: Flow<TicketWithState> = _ticket.transformLatest {
        while (true) {
            val currentTime = timeProvider.instant
            val currentElapsed = SystemClock.elapsedRealtime()
            // The difference between network time and elapsedRealtime, used to move instants onto
            // the monotonic clock. Example: now = 1,000,000 ms epoch and elapsed = 200 gives an
            // offset of 999,800, so an instant at 1,005,000 maps to elapsed 5,200.
            val elapsedOffset = currentTime.toEpochMilli() - currentElapsed

            val validFrom = it.timeOfPurchase
            // The warn window is [timeOfPurchase, timeOfPurchase + holdOffDuration).
            val validTo = it.timeOfPurchase.plus(it.holdOffDuration)

            when {
                // This branch is checked first, so while the warn window is active it overrides
                // whichever other state the validity times would give.
                currentTime >= validFrom && currentTime < validTo -> {
                    val warnStart = validFrom
                    val warnEnd = validTo
                    val stateInfo = StateInfo(
                        elapsedRealtimeStateStart = toElapsedRealtime(warnStart, elapsedOffset),
                        elapsedRealtimeStateEnd = toElapsedRealtime(warnEnd, elapsedOffset),
                    )
                    timberStateLog(TicketState.WARN, warnStart, warnEnd)
                    emit(TicketWithState(it, TicketState.WARN, stateInfo))
                    timeProvider.waitUntil(warnEnd)
                }

                // The future state has no lower bound. Its end is validityStart, or the warn start
                // if a warn window is still ahead and begins earlier.
                currentTime < it.validityStart -> {
                    val futureStart = Instant.MIN
                    val futureEnd = it.validityStart
                    // With Instant.MIN as the usual start, any warn window that has already ended
                    // moves the start to the warn end.
                    val futureStartReal = getStateStart(currentTime, futureStart, validTo)
                    val futureEndReal = getStateEnd(currentTime, futureEnd, validFrom)
                    val stateInfo = StateInfo(
                        elapsedRealtimeStateStart = toElapsedRealtime(futureStartReal, elapsedOffset),
                        elapsedRealtimeStateEnd = toElapsedRealtime(futureEndReal, elapsedOffset),
                    )
                    timberStateLog(TicketState.FUTURE, futureStartReal, futureEndReal)
                    emit(TicketWithState(it, TicketState.FUTURE, stateInfo))
                    timeProvider.waitUntil(futureEndReal)
                }

                // Reached only when the ticket is outside the warn window and now lies in
                // [validityStart, validityEnd).
                currentTime < it.validityEnd -> {
                    val validStart = it.validityStart
                    val validEnd = it.validityEnd
                    val validStartReal = getStateStart(currentTime, validStart, validTo)
                    val validEndReal = getStateEnd(currentTime, validEnd, validFrom)
                    val stateInfo = StateInfo(
                        elapsedRealtimeStateStart = toElapsedRealtime(validStartReal, elapsedOffset),
                        elapsedRealtimeStateEnd = toElapsedRealtime(validEndReal, elapsedOffset),
                    )
                    timberStateLog(TicketState.VALID, validStartReal, validEndReal)
                    emit(TicketWithState(it, TicketState.VALID, stateInfo))
                    timeProvider.waitUntil(validEndReal)
                }

                else -> {
                    // From validityEnd onward the ticket is invalid with no upper bound, unless a
                    // warn window still lies ahead.
                    val invalidStart = it.validityEnd
                    val invalidEnd = Instant.MAX
                    val invalidStartReal = getStateStart(currentTime, invalidStart, validTo)
                    val invalidEndReal = getStateEnd(currentTime, invalidEnd, validFrom)
                    val stateInfo = StateInfo(
                        elapsedRealtimeStateStart = toElapsedRealtime(invalidStartReal, elapsedOffset),
                        elapsedRealtimeStateEnd = toElapsedRealtime(invalidEndReal, elapsedOffset),
                    )
                    timberStateLog(TicketState.INVALID, invalidStartReal, invalidEndReal)
                    emit(TicketWithState(it, TicketState.INVALID, stateInfo))
                    // The loop only ends when nothing can change the state again, meaning no warn
                    // window is pending. The last emission then stays current until a new ticket
                    // arrives.
                    if (invalidEndReal == invalidEnd) break
                    timeProvider.waitUntil(invalidEndReal)
                }
            }
        }
    }

    /**
     * Each new state rebuilds the header and pages. A static barcode yields the pages once. A
     * dynamic one yields a new page list for every secured payload. catch ends the flow and
     * records the cause, and the StateFlow holds null until the first pages arrive. With
     * WhileSubscribed(0, timeout), upstream stops as soon as the last subscriber leaves, and the
     * cached value resets to null once the timeout expires.
     */
    val ticket: StateFlow<WebViewTicketUi?> = ticketWithState.flatMapLatest { ticket ->

        val t = ticket.ticket
        val state = ticket.state
        val stateInfo = ticket.stateInfo

        val headerUi = t.header
            .let { buildStateVersion(it, state) }
            .let { mapToUiModel(it, stateInfo) }

        // CSS is injected before the barcode, so the barcode placeholder only ever sees the
        // CSS-adjusted pages.
        val pages = injectCss(state, t.pages, t.css)
        when (val barcode = t.barcodeConfiguration) {
            BarcodeConfiguration.Static -> flowOf(pages)
            is BarcodeConfiguration.Dynamic -> {
                securedAztec(barcode.aztecCode, barcode.securityProviderKey, barcode.fallbackAllowed).let { flow ->
                    flow.map { createBase64AztecRender(it) }
                        .map { injectAztec(pages, barcode.placeHolder, it) }
                }
            }
        }.map { WebViewTicketUi(headerUi, it, t.backgroundImage, t.headerAsOverlay, t.topBar) }
    }.catch { cause ->
        _error.value = Event(cause)
    }.stateIn(
        viewModelScope + computeContext,
        started = SharingStarted.WhileSubscribed(0, SUBSCRIBED_TIMEOUT_MILLIS),
        null,
    )

    /**
     * Success without a value emits nothing. An Error either falls back to the raw Aztec bytes,
     * when allowed, or is rethrown; rethrowing ends the ticket flow and ends up in the error
     * event. Loading results are ignored.
     */
    @VisibleForTesting
    internal fun securedAztec(
        aztecCode: AztecCode.Raw,
        key: TicketSecurityProviderKey,
        fallbackAllowed: Boolean,
    ): Flow<ByteArray> = getSecuredTicketUseCase
        .getSecuredEntitlementData(key, aztecCode)
        .transform { resource ->
            when (resource) {
                is Resource.Success -> resource.value?.let { emit(it) }
                is Resource.Error -> if (fallbackAllowed) emit(aztecCode.byteArray) else throw resource.throwable
                is Resource.Loading -> Unit // ignore loading state
            }
        }

    /**
     * Renders the payload to a bitmap, compresses it as PNG, which is lossless, and returns the
     * bytes as standard Base64 text for insertion into the HTML. Empty data fails with
     * IllegalArgumentException before any rendering.
     */
    @VisibleForTesting
    internal suspend fun createBase64AztecRender(data: ByteArray): String {
        require(data.isNotEmpty()) { "Barcode data was empty!" }
        val aztecBitmap: Bitmap = entitlementCodeBitmapGenerator.generateBitmap(data)
        val out = ByteArrayOutputStream()
        aztecBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        val bytes = out.toByteArray()
        return Base64.getEncoder().encodeToString(bytes)
    }

    /**
     * Suspends for as long as the use case runs, so the caller chooses the coroutine scope.
     */
    suspend fun onTicketAction(context: Context, actionId: String) {
        ticketActionUseCase.onTicketAction(context, sourceKey, ticketId, actionId)
    }

    /**
     * The state starts at the warn end only if the warn window has already ended and ended after
     * the usual start, meaning it covered that start. Example: usualStart 10:00, warn end 10:05,
     * now 10:07 gives 10:05. If now were 10:03, the warn branch would have been taken instead.
     */
    private fun getStateStart(now: Instant, usualStart: Instant, warnTimeEnd: Instant): Instant {
        // checks if warn time is applied
        return if (warnTimeEnd <= now && warnTimeEnd > usualStart) warnTimeEnd else usualStart
    }

    /**
     * The state ends at the warn start only if that start is still ahead and falls before the
     * usual end. Example: now 9:00, warn start 9:30, usual end 10:00 gives 9:30, so the loop wakes
     * up in time for WARN.
     */
    private fun getStateEnd(now: Instant, usualEnd: Instant, warnTimeStart: Instant): Instant {
        // checks if warn time is applied
        return if (now < warnTimeStart && warnTimeStart < usualEnd) warnTimeStart else usualEnd
    }

    /**
     * Instant.MIN and Instant.MAX map to the Long extremes, which mark open-ended states. Any
     * other instant too far away to fit in epoch millis makes the conversion throw. It is then
     * clamped by its side of the epoch, so the counters still get a usable bound.
     */
    private fun toElapsedRealtime(instant: Instant, offset: Long): Long {
        return when {
            instant == Instant.MIN -> Long.MIN_VALUE
            instant == Instant.MAX -> Long.MAX_VALUE
            else -> {
                try {
                    instant.minusMillis(offset).toEpochMilli()
                } catch (_: RuntimeException) {
                    if (instant > Instant.EPOCH) Long.MAX_VALUE else Long.MIN_VALUE
                }
            }
        }
    }

    /**
     * When neither global nor state CSS exists, the pages are returned untouched and the
     * placeholder stays in them. Otherwise the global CSS is written first and the state CSS after
     * it, each ending in a newline, so the state rules come later in the cascade.
     */
    @VisibleForTesting
    internal fun injectCss(
        state: TicketState,
        pages: List<String>,
        css: CascadingStyleSheetInjection,
    ): List<String> {
        val cssForState = css.getCssForState(state)
        if (css.global == null && cssForState == null) {
            return pages
        }

        val cssInjection = buildString {
            css.global?.let { append(it).append('\n') }
            cssForState?.let { append(it).append('\n') }
        }

        // The placeholder is matched in its braced form, "{name}", and every occurrence on every
        // page is replaced.
        return pages.map { it.replace("{${css.placeHolder}}", cssInjection) }
    }

    @VisibleForTesting
    internal fun injectAztec(
        pages: List<String>,
        placeholder: String,
        aztecCode: String,
    ): List<String> {
        // Uses the same braced placeholder form as the CSS injection. Every occurrence is replaced
        // with the Base64 text.
        return pages.map { it.replace("{$placeholder}", aztecCode) }
    }

    /**
     * A type One header is merged slot by slot over the global header. A type Two header is
     * replaced whole by its state version. Both fall back to the global header when no state
     * version exists.
     */
    @VisibleForTesting
    internal fun buildStateVersion(
        headerConfiguration: HeaderConfiguration,
        state: TicketState,
    ): TicketHeader {
        return when (headerConfiguration) {
            is HeaderConfiguration.One -> {
                val head = headerConfiguration.getHeaderForState(state) ?: return headerConfiguration.global
                headerConfiguration.global.copy(
                    left = mergeSlot(headerConfiguration.global.left, head.left),
                    top = mergeSlot(headerConfiguration.global.top, head.top),
                    right = mergeSlot(headerConfiguration.global.right, head.right),
                    bottom = mergeSlot(headerConfiguration.global.bottom, head.bottom),
                )
            }
            is HeaderConfiguration.Two -> {
                headerConfiguration.getHeaderForState(state) ?: headerConfiguration.global
            }
        }
    }

    /**
     * Inherit keeps the global slot, Empty clears it even if the global header fills it, and an
     * element replaces it.
     */
    private fun mergeSlot(
        global: TicketHeaderSlot,
        override: TicketHeaderSlot,
    ): TicketHeaderSlot {
        return when (override) {
            TicketHeaderSlot.Inherit -> global
            TicketHeaderSlot.Empty -> TicketHeaderSlot.Empty
            is TicketHeaderElement -> override
        }
    }

    /**
     * Inherit and Empty slots both become null, meaning nothing is shown. Each row of a type Two
     * header keeps its own height and background. Header types other than One and Two are rejected
     * with IllegalArgumentException.
     */
    @VisibleForTesting
    internal fun mapToUiModel(header: TicketHeader, stateInfo: StateInfo): HeaderVariant {
        return when (header) {
            is TicketHeaderOne -> HeaderVariant.One(
                header.left.unwrapSlot()?.toUiElement(stateInfo),
                header.top.unwrapSlot()?.toUiElement(stateInfo),
                header.right.unwrapSlot()?.toUiElement(stateInfo),
                header.bottom.unwrapSlot()?.toUiElement(stateInfo),
                header.background?.toUiBackgroundElement(),
            )

            is TicketHeaderTwo -> HeaderVariant.Two(
                header.rows.map { row ->
                    HeaderRow(
                        height = row.height.dp,
                        elements = row.elements.map { it.toUiElement(stateInfo) },
                        background = row.background?.toUiBackgroundElement(),
                    )
                },
                header.background?.toUiBackgroundElement(),
            )

            else -> throw IllegalArgumentException("Unknown header implementation")
        }
    }

    /**
     * Leaves only real elements. Inherit has already been resolved by the merge, so here it also
     * means nothing is shown.
     */
    private fun TicketHeaderSlot.unwrapSlot(): TicketHeaderElement? {
        return when (this) {
            TicketHeaderSlot.Inherit, TicketHeaderSlot.Empty -> null
            is TicketHeaderElement -> this
        }
    }

    /**
     * Elements get their own row weight and padding, while spacers only take the weight.
     */
    private fun TicketHeaderColumn.toUiElement(stateInfo: StateInfo): HeaderElement {
        return when (this) {
            is TicketHeaderColumn.Element -> this.element.toUiElement(
                stateInfo,
                this.rowWeight,
                this.padding.toPaddingValues(),
            )
            is TicketHeaderColumn.Spacer -> SpacerUi(this.rowWeight)
        }
    }

    /**
     * The defaults of weight 1 and zero padding apply to type One slots, which have no column
     * settings.
     */
    private fun TicketHeaderElement.toUiElement(
        stateInfo: StateInfo,
        rowWeight: Int = 1,
        padding: PaddingValues = PaddingValues(),
    ): HeaderElement {
        return when (this) {
            is AnalogClockElement -> {
                AnalogClockUi(Color(color), timeProvider, zoneId, rowWeight, padding)
            }
            is AnimatedImageElement -> {
                val image = this.image
                val animationType = this.animationType
                val repeatMode = when (this.repeatMode) {
                    AnimatedImageElement.RepeatMode.RESTART -> RepeatMode.Restart
                    AnimatedImageElement.RepeatMode.REVERSE -> RepeatMode.Reverse
                }
                AnimatedImageUi(image, animationType, repeatMode, rowWeight, padding)
            }
            is ColorElement -> {
                ColorUi(Color(this.color), rowWeight, padding)
            }
            is CounterElement -> {
                // Sorting the formats by minimumDuration ascending gives the counter an ordered
                // list. Up counts from the state start and Down counts toward the state end, both
                // on the elapsedRealtime clock. For open-ended states the counter may therefore
                // receive Long.MIN_VALUE or Long.MAX_VALUE.
                val formats = formats.sortedBy { it.minimumDuration }
                val timing = when (direction) {
                    CounterElement.Direction.UP -> CounterTiming.Up(stateInfo.elapsedRealtimeStateStart)
                    CounterElement.Direction.DOWN -> CounterTiming.Down(stateInfo.elapsedRealtimeStateEnd)
                }
                CounterUi(formats, timing, textProperties.toTextPropertiesUi(), rowWeight, padding)
            }
            is GradientElement -> {
                GradientUi(this.colors.map(::Color), direction, rowWeight, padding)
            }
            is AccelerometerImageElement -> {
                AccelerometerImageUi(this.image, rowWeight, padding)
            }
            is ImageElement -> {
                StaticImageUi(this.image, rowWeight, padding)
            }
            is TextElement -> {
                TextUi(this.text.toString(), textProperties.toTextPropertiesUi(), rowWeight, padding)
            }
            is SecurityDotsElement -> SecurityDotsUi(
                this.dotCount,
                Color(colorDefault),
                Color(colorActive),
                diameterDefault.dp,
                diameterActive.dp,
                centerDistance.dp,
                shiftDuration,
                reversed,
                rowWeight,
                padding,
            )
        }
    }

    /**
     * Maps the three alignments one to one onto Compose TextAlign values and converts size to sp.
     */
    private fun TextProperties.toTextPropertiesUi(): TextPropertiesUi {
        val textAlignment = when (alignment) {
            TextProperties.Alignment.LEFT -> TextAlign.Left
            TextProperties.Alignment.CENTER -> TextAlign.Center
            TextProperties.Alignment.RIGHT -> TextAlign.Right
        }

        return TextPropertiesUi(
            Color(color),
            size.sp,
            bold,
            italic,
            textAlignment,
            fading,
            border,
        )
    }

    /**
     * Backgrounds carry no weight or padding, so the constructor defaults of the UI types apply.
     */
    private fun TicketHeaderBackground.toUiBackgroundElement(): HeaderBackgroundElement {
        return when (this) {
            is ColorElement -> ColorUi(Color(color))
            is GradientElement -> GradientUi(this.colors.map(::Color), direction)
        }
    }

    /**
     * Logs each emitted state with its bounds after any warn-window adjustment.
     */
    private fun timberStateLog(state: TicketState, validFrom: Instant, validTo: Instant) {
        Timber.d("In ticket state %s from %s until %s", state, validFrom, validTo)
    }

    companion object {
        /**
         * Used as the replay expiration of the ticket StateFlow: this many milliseconds after the
         * last subscriber leaves, the cached value resets to null.
         */
        private const val SUBSCRIBED_TIMEOUT_MILLIS = 5000L
    }
}
