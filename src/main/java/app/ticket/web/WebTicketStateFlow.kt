/*
 * Drives a ticket's display state over time as a suspending collect loop. Each pass reads the
 * presenter's clock, decides whether the ticket is future, in its warn window, valid or invalid,
 * and reports that period to the presenter. It then emits the period with its start and end
 * converted through the presenter, and waits until the period ends before deciding again.
 */
package app.ticket.web

import android.os.SystemClock
import java.time.Instant
import kotlinx.coroutines.flow.FlowCollector
import ticket.element.TicketContent
import ticket.ui.TicketState
import ticket.ui.ViewSettings
import timesync.waitUntil

internal class WebTicketStateFlow(
    private val presenter: WebTicketPresenter,
    private val validity: TicketContent
) {
    suspend fun collect(collector: FlowCollector<WebTicketPresenter.WebViewTicketWithState>) {
        while (true) {
            val now = presenter.timeProvider.now()
            // diff is the offset between the presenter clock and elapsed realtime, recomputed
            // every pass; for example a clock reading of 1,000,000 ms with 5,000 ms since boot
            // gives 995,000, which is handed to toEpochMillisOrLimit with each bound.
            val diff = SystemClock.elapsedRealtime().let { elapsedRealtime ->
                now.toEpochMilli() - elapsedRealtime
            }
            val warnFrom = validity.warnFrom
            val warnUntil = warnFrom.plus(validity.warnDuration)
            // The checks run in order, so a time before validFrom is always FUTURE, and the warn
            // window wins over both the valid and invalid cases.
            if (now < validity.validFrom) {
                // A future period has no known start, so it opens at Instant.MIN.
                val stateStart = Instant.MIN
                val stateEnd = validity.validFrom

                presenter.trackStateChange(
                    TicketState.FUTURE,
                    stateStart,
                    stateEnd
                )
                collector.emit(
                    WebTicketPresenter.WebViewTicketWithState(
                        displayContent = validity,
                        state = TicketState.FUTURE,
                        settings = ViewSettings(
                            presenter.toEpochMillisOrLimit(stateStart, diff),
                            presenter.toEpochMillisOrLimit(stateEnd, diff)
                        )
                    )
                )
                waitUntil(presenter.timeProvider, stateEnd)
            } else if (now >= warnFrom && now < warnUntil) {
                val stateStart = warnFrom
                val stateEnd = warnUntil
                presenter.trackStateChange(
                    TicketState.WARN,
                    stateStart,
                    stateEnd
                )
                collector.emit(
                    WebTicketPresenter.WebViewTicketWithState(
                        displayContent = validity,
                        state = TicketState.WARN,
                        settings = ViewSettings(
                            from = presenter.toEpochMillisOrLimit(stateStart, diff),
                            until = presenter.toEpochMillisOrLimit(stateEnd, diff),
                        )
                    )
                )
                waitUntil(presenter.timeProvider, stateEnd)
            } else if (now < validity.validUntil) {
                // The valid period is cut around the warn window: for validFrom 10:00, validUntil
                // 12:00, warnFrom 11:00 and a 15-minute warnDuration, a check at 10:30 gives 10:00
                // to 11:00 and a check at 11:30 gives 11:15 to 12:00.
                val stateStart =
                    warnUntil.takeIf { it <= now && it > validity.validFrom }
                        ?: validity.validFrom
                val stateEnd =
                    warnFrom.takeIf { it > now && it < validity.validUntil }
                        ?: validity.validUntil
                presenter.trackStateChange(
                    TicketState.VALID,
                    stateStart,
                    stateEnd
                )
                collector.emit(
                    WebTicketPresenter.WebViewTicketWithState(
                        displayContent = validity,
                        state = TicketState.VALID,
                        settings = ViewSettings(
                            presenter.toEpochMillisOrLimit(stateStart, diff),
                            presenter.toEpochMillisOrLimit(stateEnd, diff)
                        )
                    )
                )
                waitUntil(presenter.timeProvider, stateEnd)
            } else {
                // After validUntil, the period ends at a later warnFrom if one is still ahead, so
                // the loop wakes for that warn window; in the example above a check at 12:30 gives
                // 12:00 to Instant.MAX.
                val stateStart =
                    warnUntil.takeIf { it <= now && it > validity.validUntil }
                        ?: validity.validUntil
                val stateEnd =
                    warnFrom.takeIf { it > now && it < Instant.MAX }
                        ?: Instant.MAX
                presenter.trackStateChange(
                    TicketState.INVALID,
                    stateStart,
                    stateEnd
                )
                collector.emit(
                    WebTicketPresenter.WebViewTicketWithState(
                        displayContent = validity,
                        state = TicketState.INVALID,
                        settings = ViewSettings(
                            presenter.toEpochMillisOrLimit(stateStart, diff),
                            presenter.toEpochMillisOrLimit(stateEnd, diff)
                        )
                    )
                )
                // An open-ended invalid period can never change, so collection stops here instead
                // of waiting forever.
                if (stateEnd == Instant.MAX) {
                    break
                }
                waitUntil(presenter.timeProvider, stateEnd)
            }
        }
    }
}
