/*
 * Builds the stream of web ticket UI states for one ticket in a given validation state. It
 * resolves the header block and injects the global and state-specific style sheets into every
 * page. For embedded security it then emits the pages once. For injected security it drives them
 * through the time window emitter and barcode insertion. Each resulting page list is wrapped by
 * TicketMapCollector.
 */
package app.ticket.web

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import ticket.element.EmbeddedSecurity
import ticket.element.InjectedSecurity
import ticket.ui.BarcodeValidationState
import ticket.ui.WebViewTicketUi

class TicketFlowLambda(private val presenter: WebTicketPresenter) {
    suspend operator fun invoke(flowCollector: FlowCollector<WebViewTicketUi>, ticketState: WebTicketPresenter.WebViewTicketWithState) {
        // The destructured ticketState shadows the parameter and from here on holds the validation
        // state.
        val (ticket, ticketState, viewSettings) = ticketState
        val stateStyles = ticket.stateStyles
        val currentStyle = with(presenter) { stateStyles.resolveHeader(ticketState) }
        val state = presenter.mapHeader(currentStyle, viewSettings)
        var pages = ticket.pages
        val styleSheet = ticket.styleSheet
        val currentPageStyle = when (ticketState) {
            BarcodeValidationState.Valid -> styleSheet.valid
            BarcodeValidationState.NotYetValid -> styleSheet.future
            BarcodeValidationState.Invalid -> styleSheet.invalid
            BarcodeValidationState.Warn -> styleSheet.warn
        }
        val globalStyle = styleSheet.global
        // With both sheets null, the placeholder stays in the pages untouched; otherwise the
        // global sheet comes first, each sheet on its own line.
        if (globalStyle != null || currentPageStyle != null) {
            val content = buildString {
                if (globalStyle != null)append(globalStyle).append('\n')
                if (currentPageStyle != null) append(currentPageStyle).append('\n')
            }
            pages = pages.map { it.replace("{" + styleSheet.syntax + "}", content) }
        }
        val barcodeSecurity = ticket.barcodeSecurity
        val result: Flow<List<String>> = when (barcodeSecurity) {
            EmbeddedSecurity -> flowOf(pages)
            is InjectedSecurity -> {
                val timeRestriction =
                    barcodeSecurity.securityProviderUsageRestriction
                val pagesBarcodeEmitter = PagesBarcodeEmitter(
                    timeRestriction.start,
                    presenter,
                    timeRestriction.end
                )
                val pagesWithBarcodeLambda =
                    PagesWithBarcodeLambda(presenter, barcodeSecurity, pages)
                // transformLatest cancels the running barcode collection whenever the window emits
                // a new value, so reaching the end switches straight to the plain pages.
                flow { pagesBarcodeEmitter.invoke(this) }
                    .transformLatest { pagesWithBarcodeLambda.invoke(this, it) }
            }
        }
        result.collect(TicketMapCollector(flowCollector, state, ticket))
    }
}
