/*
 * Claims a ticket's purchase for the current device and reports progress through a caller callback
 * and sync listeners. claimTicket first checks isClaimingPossible, then sends a claim request
 * carrying the purchase id and, only on a SECURE security level, the device identifier. A
 * successful response with tickets stores them, deletes the entry for the claimed purchase id,
 * then notifies the listeners. Each outcome is reported through onClaimed with either a message or
 * an error text, never both.
 */
package de.rendavia.mticket.ticket

import android.content.Context
import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.ClaimTicketRequestBody
import de.rendavia.mticket.model.ticket.ClaimTicketResponse
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.request.RequestHandler
import de.rendavia.mticket.request.RequestResultCallback
import de.rendavia.mticket.request.ticket.ClaimTicketRequest
import de.rentero.mobile.android.R
import kotlin.jvm.JvmStatic

object ClaimTicketUseCase {

    const val TAG: String = "ClaimTicketUseCase"

    @JvmStatic
    fun claimTicket(context: Context, ticket: BaseTicketMeta,
        claimTicketCallback: ClaimTicketCallback,
        ticketSyncEventListeners: Collection<RenteroLibraryTicketSyncEventListener2>) {
        // onClaiming is reported before any check, so the caller always hears onClaiming first,
        // even when claiming is refused right away.
        claimTicketCallback.onClaiming()

        // When claiming is refused, onClaimed gets the localized error and no request is sent.
        if (!isClaimingPossible(context, ticket)) {
            claimTicketCallback.onClaimed(null, context.getString(R.string.eos_ms_error_claiming_ticket_not_possible))
            return
        }

        val requestBody = ClaimTicketRequestBody(ticket.getPurchaseId())

        // A null provider or any level other than SECURE sends a null identifier. This can happen
        // after isClaimingPossible passed through the ticket's fallback flag.
        val ticketSecurityProvider: TicketSecurityProvider? = BackendManager.getActiveBackend().getTicketSecurityProvider(context)
        if (ticketSecurityProvider?.securityLevel == SecurityLevel.SECURE) {
            requestBody.setDeviceIdentifier(ticketSecurityProvider.deviceIdentifier)
        } else {
            requestBody.setDeviceIdentifier(null as String?)
        }

        val request: ClaimTicketRequest = ClaimTicketRequest.create(context, requestBody)
        val resultCallback: RequestResultCallback<ClaimTicketResponse> = object : RequestResultCallback<ClaimTicketResponse> {
            override fun onSuccess(response: ClaimTicketResponse?) {
                if (response == null) {
                    claimTicketCallback.onClaimed(null, context.getString(R.string.eos_ms_error_unknown_error_occured))
                    return
                }

                // Tickets take precedence over a message. A message that comes with tickets is
                // passed as the success text, and one without tickets is passed as the error.
                if (response.hasTickets()) {
                    for (listener in ticketSyncEventListeners) {
                        // The started count is the number of returned tickets, while finished
                        // later receives their ids.
                        listener.onTicketMetaDownloadStarted(response.getTickets().size)
                    }

                    // Storing and deleting run in order: deletion starts from the store lambda,
                    // and the listeners are notified from the delete lambda.
                    val ticketStorageHelper = MainComponentLocator.getMainComponent(context).getTicketStorageHelper()
                    ticketStorageHelper.storeTickets(response.getTickets()) {
                        // A fresh Ticket2 carrying only the claimed purchase id is what
                        // deleteTickets receives.
                        ticketStorageHelper.deleteTickets(ListUtils.list(Ticket2().apply { setPurchaseId(ticket.getPurchaseId()) })) {
                            for (listener in ticketSyncEventListeners) {
                                listener.onTicketMetaDownloadFinished(response.getTicketIds())
                                listener.onTicketMetaDownloadStopped()
                            }
                        }
                    }

                    // This call is not inside the store or delete lambdas, so the caller can hear
                    // of success before the listeners get finished and stopped.
                    claimTicketCallback.onClaimed(response.getMessage(), null)
                } else if (response.hasMessage()) {
                    claimTicketCallback.onClaimed(null, response.getMessage())
                } else {
                    claimTicketCallback.onClaimed(null, context.getString(R.string.eos_ms_error_unknown_error_occured))
                }
            }

            override fun onError(responseStatus: HttpResponseStatus) {
                LogCat.w(TAG, "onError status=" + responseStatus)
                // A server message wins over an exception message; with neither, a generic
                // error is reported.
                if (responseStatus.getServerMessage() != null) {
                    claimTicketCallback.onClaimed(null, responseStatus.getServerMessage())
                } else if (responseStatus.hasException()) {
                    claimTicketCallback.onClaimed(null, responseStatus.getExceptionMessage())
                } else {
                    claimTicketCallback.onClaimed(null, context.getString(R.string.eos_ms_error_unknown_error_occured))
                }
            }
        }

        val handler: RequestHandler<ClaimTicketResponse> = object : RequestHandler<ClaimTicketResponse>(resultCallback) {
        }
        handler.executeWithName(request, TAG)
    }


    /**
     * Returns true only when all of these hold: the backend has a security provider, the ticket
     * has security enabled, and the ticket is not already for this device. The provider must also
     * be SECURE, or the ticket must allow fallback. For example, a non-SECURE provider with
     * fallback true yields true.
     */
    @JvmStatic
    fun isClaimingPossible(context: Context, ticket: BaseTicketMeta): Boolean {
        val backend = BackendManager.getActiveBackend()
        val hasTicketSecurityProvider: Boolean = backend.hasTicketSecurityProvider()
        if (!hasTicketSecurityProvider) {
            return false
        }


        if (!ticket.isTicketSecurityEnabled()) {
            return false
        }

        // A ticket that is already for this device cannot be claimed again.
        if (ticket.isTicketForThisDevice(context)) {
            return false
        }

        val ticketSecurityProvider = BackendManager.getActiveBackend().getTicketSecurityProvider(context)
        return (ticketSecurityProvider?.securityLevel == SecurityLevel.SECURE) || ticket.isTicketSecurityFallback()
    }
}
