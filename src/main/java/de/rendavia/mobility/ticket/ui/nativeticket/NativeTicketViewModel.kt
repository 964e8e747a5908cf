/*
 * Turns a requested ticket into observable screen state: loadTicket pushes a source/id pair into a
 * replayed flow, which streams the ticket and derives one state that switches to Expired at the
 * ticket's validity end. The code bitmap, security state, security image and animated logo are
 * each derived from that shared state and cached with stateIn in viewModelScope. Failures from the
 * ticket stream, the entitlement code bitmap and the security image are reported through the
 * single error event flow. Until loadTicket is called, state stays Initial.
 */
package de.rendavia.mobility.ticket.ui.nativeticket

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.core.coroutines.ComputeContext
import de.rendavia.mobility.core.ui.BitmapHelper
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.core.utils.mapDistinctValuesLatest
import de.rendavia.mobility.ticket.api.AztecCode
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase
import de.rendavia.mobility.ticket.api.GetTicketUseCase
import de.rendavia.mobility.ticket.api.Ticket
import de.rendavia.mobility.ticket.api.TicketActionUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.mobility.ticket.ui.EntitlementCodeBitmapGenerator
import de.rendavia.networktime.TimeProvider
import de.rendavia.networktime.ticker
import de.rendavia.networktime.waitUntil
import java.time.Duration
import java.time.Instant
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.*

class NativeTicketViewModel @Inject constructor(
    private val getTicketUseCase: GetTicketUseCase,
    private val ticketActionUseCase: TicketActionUseCase,
    private val entitlementCodeBitmapGenerator: EntitlementCodeBitmapGenerator,
    private val bitmapHelper: BitmapHelper,
    private val timeProvider: TimeProvider,
    private val getSecuredTicketUseCase: GetSecuredTicketUseCase,
    @ComputeContext computeContext: CoroutineContext,
) : ViewModel() {

    // Replay of one keeps the latest request, so new collectors and onTicketAction see it without
    // a fresh loadTicket call.
    private val ticketInfo = MutableSharedFlow<TicketInfo>(replay = 1)

    // Starts as an already handled event, so collectors have nothing to show until a failure is
    // stored.
    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error = _error as Flow<Event<Throwable>>

    sealed class UiState {
        object Initial : UiState()
        object Expired : UiState()
        data class ValidTicket(val ticket: Ticket) : UiState()
    }

    // Each transformLatest cancels its previous block, so a new request drops the old ticket
    // stream and a ticket update cancels a pending expiry wait. A null or already expired ticket
    // goes straight to Expired. WhileSubscribed(0, 30000) stops upstream as soon as the last
    // subscriber leaves but keeps the last value for 30 s before resetting to Initial.
    private val _state = ticketInfo.transformLatest { info ->
        emitAll(getTicketUseCase.asFlow(info.sourceKey, info.ticketId))
    }.transformLatest { ticket ->
        if (ticket != null && ticket.validityEnd > timeProvider.instant) {
            emit(UiState.ValidTicket(ticket))
            timeProvider.waitUntil(ticket.validityEnd) // wait until timing end
        }

        emit(UiState.Expired)
    }
        .distinctUntilChanged()
        .catch { _error.value = Event(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(0, 30000), UiState.Initial)

    // Keeps upstream alive 5 s after the last subscriber, then resets to Initial at once because
    // the replay expiration is 0.
    val state = _state.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000, 0), UiState.Initial)

    // The code is rebuilt only when aztecCode changes, not on every ticket update; a missing
    // ticket yields success(null). Work upstream of flowOn, including image decoding, runs on
    // computeContext.
    val entitlementCodeBitmap = _state
        .map { (it as? UiState.ValidTicket)?.ticket }
        .distinctUntilChanged { old, new -> old?.aztecCode == new?.aztecCode }
        .transformLatest { ticket ->
            if (ticket == null) {
                emitAll(flowOf(Resource.success(null)))
            } else {
                when (val code = ticket.aztecCode) {
                    is AztecCode.Raw -> emitAll(rawAztecFlow(ticket.securityProviderKey, code))
                    is AztecCode.Image -> emitAll(imageAztecFlow(code))
                }
            }
        }
        .flowOn(computeContext)
        .onEach {
            // The resource still reaches subscribers; its failure is copied into the error flow as
            // well.
            if (it.throwable != null) {
                _error.value = Event(it.throwable!!)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000, 30000), Resource.loading())

    sealed class SecurityState {
        object None : SecurityState()
        data class TimerSeconds(val seconds: Int) : SecurityState()
        data class WalkingDot(val referenceTime: Long) : SecurityState()
    }

    // The timer restarts only when the purchase time changes; without a ticket or purchase time
    // the state is None.
    val securityState = _state
        .map { (it as? UiState.ValidTicket)?.ticket }
        .distinctUntilChangedBy { it?.timeOfPurchase }
        .transformLatest { ticket ->
            val timeOfPurchase = ticket?.timeOfPurchase
            if (ticket == null || timeOfPurchase == null) {
                emitAll(flowOf(SecurityState.None))
            } else {
                val preemptiveDuration = ticket.holdOffDuration
                emitAll(securityStateFlow(timeOfPurchase, preemptiveDuration.seconds))
            }
        }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000, 0), SecurityState.None)

    val securityBitmap = _state
        .map { (it as? UiState.ValidTicket)?.ticket?.securityImage }
        .distinctUntilChanged()
        .mapLatest { image -> image?.byteArray?.let { bitmapHelper.createBitmap(it) } }
        .catch { _error.value = Event(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000, 0), null)

    sealed class AnimatedLogoState {
        data class Logo(val logo: Int, val runAnimation: Boolean) : AnimatedLogoState()
        object None : AnimatedLogoState()
    }

    val animatedLogo = _state
        .map { (it as? UiState.ValidTicket)?.ticket }
        .transformLatest { ticket ->
            val animatedLogo = ticket?.animatedLogo
            // Example: purchase 10:00:00 with a 30 s hold-off gives 10:00:30; before then the logo
            // is shown without animation.
            val executeAfter = ticket?.timeOfPurchase?.plus(ticket.holdOffDuration)

            if (animatedLogo == null || executeAfter == null) {
                emit(AnimatedLogoState.None)
            } else {
                // At or after executeAfter the static step is skipped and the animation starts
                // immediately.
                if (timeProvider.instant.isBefore(executeAfter)) {
                    emit(AnimatedLogoState.Logo(animatedLogo, runAnimation = false))
                    timeProvider.waitUntil(executeAfter)
                }

                emit(AnimatedLogoState.Logo(animatedLogo, runAnimation = true))
            }

        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000, 0), AnimatedLogoState.None)

    private fun rawAztecFlow(
        key: TicketSecurityProviderKey,
        aztecCode: AztecCode.Raw
    ) = getSecuredTicketUseCase.getSecuredEntitlementData(key, aztecCode)
        .mapDistinctValuesLatest(areEquivalent = { a, b -> a.contentEquals(b) }) {
            if (it == null) {
                null
            } else {
                entitlementCodeBitmapGenerator.generateBitmap(it)
            }
        }

    private suspend fun imageAztecFlow(aztecCode: AztecCode.Image): Flow<Resource<Bitmap>> {
        val bitmap = bitmapHelper.createBitmap(aztecCode.byteArray)
        return flowOf(Resource.success(bitmap))
    }

    fun loadTicket(sourceKey: String, ticketId: String) {
        ticketInfo.tryEmit(TicketInfo(sourceKey, ticketId))
    }

    private suspend fun securityStateFlow(
        purchaseTime: Instant,
        preemptiveDurationSeconds: Long
    ): Flow<SecurityState> {
        // Example with a 10 s hold-off: ticker values 0 to 9 give TimerSeconds, and from 10 on the
        // state is WalkingDot anchored to the purchase time in epoch milliseconds.
        return timeProvider.ticker(purchaseTime, Duration.ofSeconds(1)).map {
            if (it < preemptiveDurationSeconds) {
                SecurityState.TimerSeconds(it.toInt())
            } else {
                SecurityState.WalkingDot(purchaseTime.toEpochMilli())
            }
        }
    }

    data class TicketInfo(
        val sourceKey: String,
        val ticketId: String,
    )

    // Reads the replayed request; because a shared flow never completes, this suspends until
    // loadTicket has been called.
    suspend fun onTicketAction(context: Context, actionId: String) {
        val info = ticketInfo.firstOrNull() ?: return

        ticketActionUseCase.onTicketAction(context, info.sourceKey, info.ticketId, actionId)
    }
}
