/*
 * Turns each barcode byte array into a rendered Aztec fragment and forwards the page list that
 * replacePlaceholder returns with that fragment put in place of the security placeholder.
 */
package app.ticket.web

import kotlinx.coroutines.flow.FlowCollector
import ticket.element.InjectedSecurity

class PagesMapCollector(
    private val upstream: FlowCollector<List<String>>,
    private val presenter: WebTicketPresenter,
    private val pages: List<String>,
    private val barcodeMode: InjectedSecurity
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        val htmlCode = presenter.createBase64AztecRender(value)
        // Each emission substitutes into the same stored pages, not into the previous result.
        val processed =
            presenter.replacePlaceholder(pages, barcodeMode.placeHolder, htmlCode)
        upstream.emit(processed)
    }
}
