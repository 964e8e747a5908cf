/*
 * Produces the page lists for one window state. When the barcode may be shown, it collects the
 * presenter's ticket flow for the injected code and emits the pages with each barcode rendered in.
 * Otherwise it emits the pages unchanged, once.
 */
package app.ticket.web

import kotlinx.coroutines.flow.FlowCollector
import ticket.element.InjectedSecurity

internal class PagesWithBarcodeLambda(
    private val presenter: WebTicketPresenter,
    private val barcodeMode: InjectedSecurity,
    private val pages: List<String>
) {
    suspend operator fun invoke(fc: FlowCollector<List<String>>, it: Boolean) {
        if (it) {
            val ticketFlow = presenter.createTicketFlow(
                barcodeMode.aztecCode,
                barcodeMode.securityProviderKey,
                barcodeMode.fallbackAllowed
            )
            ticketFlow.collect(PagesMapCollector(fc, presenter, pages, barcodeMode))
        } else fc.emit(pages)
    }
}
