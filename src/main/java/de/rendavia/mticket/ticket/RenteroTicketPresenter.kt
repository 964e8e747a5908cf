/*
 * Drives the ticket screen. It loads a ticket's meta data and then its ticket record, and shows
 * the ticket, first validating a certificate through the backend's Melridex configuration when
 * ticket security is on. loadTicket starts the chain; onTicket stores the meta data and requests
 * the ticket record, and onItem stores that record and calls loadTicketData, which needs both.
 * ticketMeta and ticket are shared state that the refresh, reload and visibility checks read
 * later; these do nothing or return false until the parts they need are loaded.
 */
package de.rendavia.mticket.ticket

import android.content.Context
import app.callbacks.Reporter
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketTemplate
import de.rendavia.mticket.peer.ticket.TicketCallback
import de.rendavia.mticket.peer.ticket.TicketItemCallback
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl
import app.ui.error.LiteralText
import app.ui.error.ResourceText
import app.pricing.ProductAction
import androidx.lifecycle.lifecycleScope
import java.time.Instant
import kotlinx.coroutines.launch

class RenteroTicketPresenter(
    private val activity: RenteroTicketActivity,
    private val context: Context,
    val ticketId: String,
    private val ticketLoader: TicketMetaRepositoryWrapperImpl,
    private val ticketMetaLoader: TicketRepositoryWrapperImpl,
    private val networkTimeUtils: NetworkTimeUtils
) : TicketCallback, TicketItemCallback {
    /**
     * Set by onTicket, and set to null as well when the lookup finds nothing.
     */
    var ticketMeta: Ticket2? = null
        private set
    private var ticket: Ticket? = null

    // Evaluated once at construction, while no ticket has been loaded yet.
    val ticketData: TicketTemplate? = ticket?.templateElement

    val ticketInfo: ProductAction?
        get() = ticketMeta?.pendingAction

    /**
     * A null result logs the error and finishes the activity; otherwise a warn-period notice may
     * be shown before the ticket record is requested with the same ticketId.
     */
    override fun onTicket(ticketMeta: Ticket2?) {
        this.ticketMeta = ticketMeta
        if (ticketMeta != null) {
            if (ticketMeta.isWithinWarnPeriod(context)) {
                activity.showErrorDialog(ResourceText.ofResId(R.string.ticket_feature_importnat_notice))
            }
            ticketMetaLoader.getTicketById(ticketId, this)
        } else {
            Logger.logError("RenteroTicketPresenter",
                "onCreate() TicketId " + ticketId + " not found in Table ticket_meta")
            activity.finish()
        }
    }

    /**
     * Without meta data nothing further happens; the view is set up only when a template exists,
     * but loadTicketData runs either way.
     */
    override fun onItem(ticket: Ticket?) {
        this.ticket = ticket
        if (ticket == null) {
            Logger.logError("RenteroTicketPresenter", "TicketId " + ticketId + " not found in Table ticket")
            activity.finish()
        } else {
            ticketMeta?.let {
                ticket.templateElement?.let { ticketTemplate ->
                    activity.setupView(it, ticketTemplate)
                }
                loadTicketData(ticket, it)
            }
        }
    }

    /**
     * Requires ticketMeta to be loaded, because the !! throws otherwise; this presenter is passed
     * as the callback for the update.
     */
    fun requestRefresh() {
        activity.setButtonLoading(true)
        activity.lifecycleScope.launch {
            ticketLoader.updateTicketMeta(ticketMeta!!, this@RenteroTicketPresenter)
        }
    }

    fun loadTicket() {
        ticketLoader.getTicketByPurchaseId(ticketId, this)
    }

    /**
     * True only when rebuy is enabled, the meta data is loaded, the ticket is not an external
     * entitlement and a pending action exists.
     */
    fun canShowTicketInfo(): Boolean {
        return BackendRegistry.requireActiveBackend().isRebuyEnabled && ticketMeta != null &&
            !ticketMeta!!.isExternalEntitlement && ticketMeta!!.pendingAction != null
    }

    /**
     * Follows the same pattern as canShowTicketInfo, but requires receipt support and a
     * purchaseId.
     */
    fun canShowTicketState(): Boolean {
        return (BackendRegistry.requireActiveBackend().hasRequestReceipt() && ticketMeta != null &&
            !ticketMeta!!.isExternalEntitlement && ticketMeta!!.purchaseId != null)
    }

    fun showFeatureNotice() {
        if (ticketMeta != null && ticketMeta!!.isWithinWarnPeriod(context)) {
            val message = ResourceText.ofResId(R.string.ticket_feature_importnat_notice)
            activity.showErrorDialog(message)
        }
    }

    /**
     * The loading state ends on every outcome; the ticket is redrawn only after a successful
     * refresh and only when both parts are loaded.
     */
    fun onRefreshFinished(success: Boolean) {
        activity.setButtonLoading(false)
        if (success && ticketMeta != null && ticket != null) {
            loadTicketData(ticket!!, ticketMeta!!)
        }
    }

    fun reloadTicket() {
        if (ticketMeta == null) {
            return
        }
        if (ticket == null) {
            return
        }
        loadTicketData(ticket!!, ticketMeta!!)
    }

    /**
     * Loads ticket data from the ticket meta data and the ticket template. It validates the ticket
     * certificate with M-Tics if necessary or just displays the ticket.
     *
     * @param ticket the ticket
     * @param ticketMeta the ticket meta data
     */
    private fun loadTicketData(ticket: Ticket, ticketMeta: Ticket2) {
        val backendConfig = BackendRegistry.requireActiveBackend()
        val melridexAccessor = backendConfig.getMelridexConfig(context)
        // Both epoch-millisecond values become instants; for example, 0 and 86400000 give a window
        // of one day that is passed to validateCertificate.
        val validFrom = Instant.ofEpochMilli(ticketMeta.validityBeginMillis)
        val validTo = Instant.ofEpochMilli(ticketMeta.displayEndMillis)
        // early exit to default handling
        if (melridexAccessor == null || !ticketMeta.isTicketSecurityEnabled) {
            showTicket(ticket, ticketMeta)
            return
        }
        // The reporter is registered before validateCertificate is called, so a result reported
        // during that call still reaches it; it removes itself after its first onDone or onEvent.
        melridexAccessor.addCallback(object : Reporter {
            override fun onDone() {
                showTicket(ticket, ticketMeta)
                melridexAccessor.removeCallback(this)
            }

            override fun onEvent(errorCode: Int, description: String) {
                activity.setContentVisible(false)
                // Example: name "M", description "expired" and code 3 give "M: expired (code:3)".
                val text = melridexAccessor.name + ": " + description + " (code:" + errorCode + ")"
                val errorText = LiteralText(text)
                activity.showErrorDialog(errorText)
                melridexAccessor.removeCallback(this)
            }
        })
        activity.setContentVisible(true)
        melridexAccessor.validateCertificate(context, validFrom, validTo)
    }

    /**
     * Nothing is bound without a template; button visibility uses the ticket state checked against
     * the current ticketMeta field, not against the parameter.
     */
    private fun showTicket(ticket: Ticket, ticketMeta: Ticket2) {
        activity.setContentVisible(false)
        val ticketData = ticket.templateElement
        if (ticketData != null) {
            activity.bindTicket(ticketMeta, ticketData, ticket.aztecContent)
            val state = ticketMeta.getTicketState(ticketData.content.header.warnTime, context)
            activity.setButtonVisible(state.isValidFor(this.ticketMeta))
        }
    }
}
