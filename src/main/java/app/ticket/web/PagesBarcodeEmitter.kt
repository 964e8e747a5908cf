package app.ticket.web

import kotlinx.coroutines.flow.FlowCollector
import timesync.waitUntil
import java.time.Instant

/**
 * Emits whether the barcode may be shown, switching the value when the
 * start and end of the allowed time window are reached.
 */
internal class PagesBarcodeEmitter(
    private val start: Instant?,
    private val presenter: WebTicketPresenter,
    private val end: Instant?,
) {
    suspend operator fun invoke(fc: FlowCollector<Boolean>) {
        val tp = presenter.timeProvider
        // With no start, or once start has passed, nothing is emitted before the end check, so the
        // first value is true or false depending only on end.
        if (start != null && tp.now() < start) {
            fc.emit(false)
            tp.waitUntil(start)
        }
        if (end == null) {
            fc.emit(true)
        } else if (tp.now() < end) {
            fc.emit(true)
            tp.waitUntil(end)
            fc.emit(false)
        } else {
            fc.emit(false)
        }
    }
}
