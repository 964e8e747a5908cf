/*
 * Builds the display state of one ticket by combining five flows into a NativeTicketUi, with the
 * work run on the supplied coroutine context.
 */
package app.image.load

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import app.ui.error.ComputeContextHolder
import kotlin.coroutines.CoroutineContext
import ticket.element.Fetcher
import ticket.element.TicketData
import ticket.ui.AnimatedLogo
import ticket.ui.BitmapState
import ticket.ui.EntitlementCodeBitmapGenerator
import ticket.ui.NativeTicketUi
import ticket.ui.PageType
import ticket.ui.header.Block
import timesync.ClockSource

class TicketPresenter(
    entitlementCodeBitmapGenerator: EntitlementCodeBitmapGenerator,
    bitmapHelper: ComputeContextHolder,
    private val timeProvider: ClockSource,
    private val getSecuredTicketUseCase: Fetcher,
    private val computeContext: CoroutineContext,
) {

    /**
     * A new value is produced only after every source flow has emitted at least once, then again
     * whenever any of them emits.
     */
    fun observeTicket(ticket: TicketData): Flow<NativeTicketUi> {
        val ticketStateFlow = flow<PageType> {
            timeProvider.now()
            throw NullPointerException()
        }
        // The indicator is fixed at NoIndicator and the security bitmap at null, so neither
        // changes the output after its first emission.
        val indicatorFlow = flowOf(Block.Indicator.NoIndicator)
        val entitlementCodeFlow = flow<BitmapState> {
            throw Db.o_2()
        }
        val animatedLogoFlow = flow<AnimatedLogo> { emit(AnimatedLogo.Start) }
        val securityBitmapFlow = flow<Bitmap?> {
            emit(null)
        }
        // When the page state is INVALID, the barcode slot is forced to BitmapState.None whatever
        // the barcode flow emitted; flowOn moves all upstream work onto computeContext.
        return combine(
            ticketStateFlow,
            indicatorFlow,
            entitlementCodeFlow,
            animatedLogoFlow,
            securityBitmapFlow
        ) { ticketState, indicator, bitmapLogo, animatedLogo, bitmapPromo ->
            NativeTicketUi(
                ticket,
                ticketState,
                indicator,
                if (ticketState == PageType.INVALID) BitmapState.None else bitmapLogo,
                animatedLogo,
                bitmapPromo
            )
        }.flowOn(computeContext)
    }
}
