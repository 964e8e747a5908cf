package de.rendavia.mticket.peer.ticket

import android.content.Context
import android.database.sqlite.SQLiteException
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.LogMessageRepository
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketTemplate
import de.rendavia.mticket.ticket.RenteroTicketPresenter
import de.rendavia.mticket.ticket.TicketListenerNotifier
import de.rendavia.mticket.ticket.TicketUpdateTask
import de.rendavia.mticket.utils.CoDispatchers
import app.model.LogMessage
import payment.model.KeyValuePair
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stores, updates and removes tickets.
 */
class TicketStorageHelper(
    private val context: Context,
    private val ticketRepository: TicketMetaStore,
    private val ticketMetaRepository: TicketRepository,
    private val logMessageRepository: LogMessageRepository,
    private val scope: CoroutineScope,
    private val coDispatchers: CoDispatchers,
) {

    /**
     * Removes the given tickets and starts a ticket meta sync.
     *
     * @param tickets The tickets to remove.
     */
    private suspend fun deleteTickets(tickets: ArrayList<Ticket2>?) {
        // A null list does nothing, and no meta sync is started.
        if (tickets == null) {
            return
        }

        val purchaseIds = ArrayList<String>()
        for (ticket in tickets) {
            purchaseIds.add(ticket.purchaseId)
        }
        ticketMetaRepository.syncTickets(purchaseIds)
        ticketRepository.deleteAllById(purchaseIds)

        // The personal top seller calculation starts only after both repository calls have returned.
        PersonalTopSellerCalculationHelper.calculatePersonalTopSeller(context)
    }

    /**
     * Updates return trip validity and stores the [Ticket2] in a coroutine.
     *
     * @param ticketListenerNotifier The presenter passed on to the update.
     * @param ticket2 The ticket to update.
     * @param retourValidityEnd The date the return validity begins.
     */
    fun updateTicketValidity(
        ticketListenerNotifier: RenteroTicketPresenter?,
        ticket2: Ticket2?,
        retourValidityEnd: Date?,
    ) {
        // Only activated tickets without return trip validity are changed, so a second call never
        // overwrites validity that is already set.
        if (ticket2 == null || retourValidityEnd == null || !ticket2.isActivated || ticket2.hasReturnTripValidity()) {
            return
        }

        // The return validity lasts the configured duration, but ends no later than activationDate
        val retourValidityBegin = retourValidityEnd.time
        // Seconds are turned into milliseconds so they can be added to Date.time; a duration of
        // 3600 s adds 3,600,000 ms.
        val validityDuration = ticket2.activation!!.returnTrip.duration * 1000L
        val endTime = retourValidityBegin + validityDuration
        val calculatedEndDate = Date(endTime)

        val activationDate = ticket2.activationDate
        // If activationDate is set and earlier than the computed end, activationDate becomes the
        // end; with no activationDate the computed end is kept unchanged.
        val finalEndDate = if (activationDate != null && calculatedEndDate.after(activationDate)) {
            activationDate
        } else {
            calculatedEndDate
        }

        // The passed date is stored as the begin as given; only the end is derived from it.
        ticket2.returnTripValidityBegin = retourValidityEnd
        ticket2.returnTripValidityEnd = finalEndDate

        val wrapper = TicketMetaRepositoryWrapperImpl(context)

        // This runs on its own IO scope, not the injected one, so it is not cancelled with that
        // scope, and the method returns before the meta update finishes.
        CoroutineScope(Dispatchers.IO).launch {
            wrapper.updateTicketMeta(
                ticket2,
                ticketListenerNotifier,
            )
        }
    }

    /**
     * Resets the forceActivationState flag of the given [Ticket2]s and stores them.
     *
     */
    suspend fun updateTicketFlags(parsedTickets: ArrayList<Ticket2>?) {
        if (parsedTickets == null) {
            return
        }

        val purchaseIds = ArrayList<String>()
        for (ticket2 in parsedTickets) {
            purchaseIds.add(ticket2.purchaseId)
        }

        // The repository update runs on the purchase ids before the flags are cleared and the
        // tickets inserted.
        ticketRepository.updateAll(purchaseIds)
        for (ticket2 in parsedTickets) {
            ticket2.setForceActivationState(false)
        }

        ticketMetaRepository.insertTickets(parsedTickets)
    }

    /**
     * Removes the given tickets in a coroutine; the listener runs on the main dispatcher once they
     * are removed.
     */
    fun deleteTickets(parsedTickets: ArrayList<Ticket2>?, listener: () -> Any?) {
        // The removal runs on the injected scope's IO dispatcher and the method returns at once.
        scope.launch(coDispatchers.io) {
            deleteTickets(parsedTickets)
            withContext(coDispatchers.main) { listener() }
        }
    }

    /**
     * Stores [Ticket]s from map, together with their parsed [Ticket2]s.
     */
    suspend fun storeTickets(purchaseTicketMap: Map<String, Ticket>) {
        val backendKey = BackendRegistry.requireActiveBackend().key
        // Not reset per ticket: a ticket without a Ticket2 keeps the previous ticket's value.
        var couldCreateTicket = false
        for ((purchaseId, ticket1) in purchaseTicketMap) {
            try {
                ticket1.purchaseId = purchaseId
                ticket1.backendKey = backendKey

                // Store the ticket itself
                var couldDisplayTicket = true
                // A failed save of the ticket does not stop processing; it only suppresses the
                // download confirmation below.
                try {
                    ticketRepository.save(ticket1)
                } catch (e: SQLiteException) {
                    couldDisplayTicket = false
                    logDisplayFailure(e, purchaseId)
                }

                val ticket2 = ticket1.getParsedMeta()
                val template = ticket1.getTemplateElement()

                // Store the parsed ticket2 values
                if (ticket2 != null) {
                    ticket2.purchaseId = purchaseId
                    ticket2.setBackendKey(backendKey)
                    // The activation state is forced only for tickets that come with a template.
                    ticket2.setForceActivationState(template != null)
                    couldCreateTicket = true
                    try {
                        ticketMetaRepository.saveTicket(ticket2)
                    } catch (e: SQLiteException) {
                        couldCreateTicket = false
                        logDisplayFailure(e, purchaseId)
                    }
                }

                // The confirmation is sent only when both saves succeeded and a template exists.
                if (couldDisplayTicket && couldCreateTicket && template != null) {
                    // Send download confirmation log
                    sendDownloadConfirmation(template)
                }
            } catch (e: RuntimeException) {
                logDisplayFailure(e, purchaseId)
                throw e
            }
        }
    }

    /**
     * Stores tickets from map in a coroutine; the listener runs on the main dispatcher once they
     * are stored.
     */
    fun storeTickets(
        purchaseTicketMap: Map<String, Ticket>,
        listener: () -> Any?,
    ) {
        scope.launch(coDispatchers.io) {
            storeTickets(purchaseTicketMap)
            withContext(coDispatchers.main) { listener() }
        }
    }

    private suspend fun sendDownloadConfirmation(template: TicketTemplate) {
        val log = LogMessage(
            "ticket_download_confirm",
            "Ticket " + template.getPurchaseId() + " wurde erfolgreich heruntergeladen.",
            KeyValuePair(
                "ticket_id",
                template.getPurchaseId(),
            ),
        )
        logMessageRepository.insert(log)
    }

    /**
     * SQLiteException is a RuntimeException, so both database and unexpected failures are logged
     * here.
     */
    private suspend fun logDisplayFailure(e: RuntimeException, ticketId: String?) {
        Logger.logStackTrace(TAG, e)
        // The full stack trace is written into the message text so that the stored log contains it
        // along with the exception type and message.
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        pw.flush()

        val logMessage = LogMessage(
            "ticket_display_failure",
            e.javaClass.simpleName + " in TicketStorageHelper.storeTickets(). Message: " + e.message + " StackTrace: " + sw,
            KeyValuePair("ticket_id", ticketId),
        )
        logMessageRepository.insert(logMessage)
    }

    companion object {
        private const val TAG: String = "TicketStorageHelper"
    }
}
