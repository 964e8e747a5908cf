/*
 * Wraps another RentalApi and puts one gate in front of each call that carries a user token. A
 * token that is null, empty or only whitespace stops the call here. Any other token passes the
 * request unchanged to the wrapped service. A rejected call logs a MissingTokenException naming
 * the operation and returns RentalError.failure() in place of the service's result, so callers get
 * an ordinary failed TokenResult rather than a thrown exception. rentalProviders takes no token
 * and is forwarded without a check. The class holds no state besides the wrapped service and its
 * logger, so calls need no particular order.
 */
package app.rental

import app.logging.TaggedLogger
import rental.api.ActiveReservationsRequest
import rental.api.ActiveRentalsRequest
import rental.api.CancelReservationRequest
import rental.api.CreateRentalOrderRequest
import rental.api.CreateReservationRequest
import rental.api.CurrentCreditRequest
import rental.api.DeleteUidRequest
import rental.api.DetailedRentalOrderRequest
import rental.api.DetailedReservationRequest
import rental.api.EndRentRequest
import rental.api.HistoricRentalsRequest
import rental.api.InvoiceRequest
import rental.api.LegalAgreementsRequest
import rental.api.OpenRequest
import rental.api.PauseRentRequest
import rental.api.RegisterRequest
import rental.api.RentRequest
import rental.api.RentalApi
import rental.api.StateRequest
import rental.api.UnpauseRentRequest
import rental.api.UnregisterRequest
import rental.api.UpdateLegalAgreementsRequest
import rental.api.UpdateUidRequest
import rental.api.UploadPhotoRequest
import telvonia.RentalError

/**
 * Rejects calls that carry no user token before they reach the wrapped API.
 */
class CheckAuthorizationMiddleware(
    private val service: RentalApi,
) : RentalApi {
    /**
     * Rejected calls are logged under the "TelvoNia" tag, so they show up next to the other
     * rental log lines.
     */
    private val logger = TaggedLogger("TelvoNia")
    /**
     * Every guarded method follows the same shape. It tests the token first and hands over the
     * untouched request only when the token has content. The wrapped service is never called for a
     * rejected request, so no work or side effect happens behind it.
     */
    override suspend fun updateLegalAgreements(updateLegalAgreements: UpdateLegalAgreementsRequest): app.rental.TokenResult<Unit> {
        // isNullOrBlank treats null, "" and "   " alike, so a token of three spaces is refused. A
        // token such as " abc " has content and is passed on as is, without trimming.
        return if (updateLegalAgreements.token.isNullOrBlank()) {
            // The exception is handed to the logger as a value, not thrown. Its string is the only
            // thing in the log that says which operation was refused, so it has to change along
            // with any rename of the method.
            logger.error(MissingTokenException("updateLegalAgreements"))
            // The failure comes back through the method's own TokenResult type, so callers handle
            // a missing token on the same path as any other failed result.
            RentalError.failure()
        } else {
            service.updateLegalAgreements(updateLegalAgreements)
        }
    }

    /**
     * Opening goes through the same gate, so a request with a blank token never reaches the
     * service's open call.
     */
    override suspend fun open(open: OpenRequest): app.rental.TokenResult<Unit> {
        return if (open.token.isNullOrBlank()) {
            logger.error(MissingTokenException("open"))
            RentalError.failure()
        } else {
            service.open(open)
        }
    }

    /**
     * A caller asking for state with a blank token gets a failure on every call; the wrapped
     * service is not consulted.
     */
    override suspend fun state(state: StateRequest): TokenResult<RentalState> {
        return if (state.token.isNullOrBlank()) {
            logger.error(MissingTokenException("state"))
            RentalError.failure()
        } else {
            service.state(state)
        }
    }

    /**
     * For list results such as historic rentals, a missing token yields a failure, not an empty
     * list. This lets callers tell "no history" apart from a refused call.
     */
    override suspend fun historicRentals(historicRentals: HistoricRentalsRequest): TokenResult<List<Rental.Historic>> {
        return if (historicRentals.token.isNullOrBlank()) {
            logger.error(MissingTokenException("historicRentals"))
            RentalError.failure()
        } else {
            service.historicRentals(historicRentals)
        }
    }

    override suspend fun getLegalAgreements(getLegalAgreements: LegalAgreementsRequest): TokenResult<LegalAgreement> {
        return if (getLegalAgreements.token.isNullOrBlank()) {
            logger.error(MissingTokenException("getLegalAgreements"))
            RentalError.failure()
        } else {
            service.getLegalAgreements(getLegalAgreements)
        }
    }

    override suspend fun unregister(unregister: UnregisterRequest): TokenResult<Unit> {
        return if (unregister.token.isNullOrBlank()) {
            logger.error(MissingTokenException("unregister"))
            RentalError.failure()
        } else {
            service.unregister(unregister)
        }
    }

    /**
     * The check runs before forwarding, so a photo in a request with a blank token is never passed
     * to the service.
     */
    override suspend fun uploadPhoto(uploadPhoto: UploadPhotoRequest): TokenResult<Unit> {
        return if (uploadPhoto.token.isNullOrBlank()) {
            logger.error(MissingTokenException("uploadPhoto"))
            RentalError.failure()
        } else {
            service.uploadPhoto(uploadPhoto)
        }
    }

    /**
     * Ending a rent changes state; blocking here means a tokenless request cannot reach the
     * service's endRent.
     */
    override suspend fun endRent(endRent: EndRentRequest): TokenResult<Unit> {
        return if (endRent.token.isNullOrBlank()) {
            logger.error(MissingTokenException("endRent"))
            RentalError.failure()
        } else {
            service.endRent(endRent)
        }
    }

    override suspend fun requestInvoice(requestInvoice: InvoiceRequest): TokenResult<Unit> {
        return if (requestInvoice.token.isNullOrBlank()) {
            logger.error(MissingTokenException("requestInvoice"))
            RentalError.failure()
        } else {
            service.requestInvoice(requestInvoice)
        }
    }

    override suspend fun deleteUid(deleteUid: DeleteUidRequest): TokenResult<Unit> {
        return if (deleteUid.token.isNullOrBlank()) {
            logger.error(MissingTokenException("deleteUid"))
            RentalError.failure()
        } else {
            service.deleteUid(deleteUid)
        }
    }

    /**
     * Pause and unpause are guarded separately, each logging its own name, so a log shows which of
     * the pair was refused.
     */
    override suspend fun pauseRental(pauseRental: PauseRentRequest): TokenResult<Unit> {
        return if (pauseRental.token.isNullOrBlank()) {
            logger.error(MissingTokenException("pauseRental"))
            RentalError.failure()
        } else {
            service.pauseRental(pauseRental)
        }
    }

    override suspend fun activeRentals(activeRentals: ActiveRentalsRequest): TokenResult<List<Rental.Detailed>> {
        return if (activeRentals.token.isNullOrBlank()) {
            logger.error(MissingTokenException("activeRentals"))
            RentalError.failure()
        } else {
            service.activeRentals(activeRentals)
        }
    }

    /**
     * On success the wrapped service's Rental.Detailed is returned untouched; on a refused call
     * there is no rental in the result.
     */
    override suspend fun rent(rent: RentRequest): TokenResult<Rental.Detailed> {
        return if (rent.token.isNullOrBlank()) {
            logger.error(MissingTokenException("rent"))
            RentalError.failure()
        } else {
            service.rent(rent)
        }
    }

    override suspend fun cancelReservation(cancelReservation: CancelReservationRequest): TokenResult<Unit> {
        return if (cancelReservation.token.isNullOrBlank()) {
            logger.error(MissingTokenException("cancelReservation"))
            RentalError.failure()
        } else {
            service.cancelReservation(cancelReservation)
        }
    }

    /**
     * Here the token is a bare String parameter instead of a request field, so the check reads it
     * directly. With a non-null type, only the blank test can reject it, for example for "" or "
     * ".
     */
    override suspend fun userRentalProviders(token: String): TokenResult<List<RentalProvider>> {
        return if (token.isNullOrBlank()) {
            logger.error(MissingTokenException("userRentalProviders"))
            RentalError.failure()
        } else {
            service.userRentalProviders(token)
        }
    }

    /**
     * rentalProviders is the one operation without a token. It is always forwarded, and whatever
     * result the service gives, success or failure, is returned as is.
     */
    override suspend fun rentalProviders(): TokenResult<List<RentalProvider>> {
        return service.rentalProviders()
    }

    override suspend fun unpauseRental(unpauseRental: UnpauseRentRequest): TokenResult<Unit> {
        return if (unpauseRental.token.isNullOrBlank()) {
            logger.error(MissingTokenException("unpauseRental"))
            RentalError.failure()
        } else {
            service.unpauseRental(unpauseRental)
        }
    }

    /**
     * A rental order is created only when the token has content; otherwise no order reference is
     * produced.
     */
    override suspend fun createRentalOrder(createRentalOrder: CreateRentalOrderRequest): TokenResult<Rental.OrderReference> {
        return if (createRentalOrder.token.isNullOrBlank()) {
            logger.error(MissingTokenException("createRentalOrder"))
            RentalError.failure()
        } else {
            service.createRentalOrder(createRentalOrder)
        }
    }

    override suspend fun updateUid(updateUid: UpdateUidRequest): TokenResult<Unit> {
        return if (updateUid.token.isNullOrBlank()) {
            logger.error(MissingTokenException("updateUid"))
            RentalError.failure()
        } else {
            service.updateUid(updateUid)
        }
    }

    /**
     * Credit lookups are refused the same way, so a blank token never reaches the service's
     * currentCredit.
     */
    override suspend fun currentCredit(currentCredit: CurrentCreditRequest): TokenResult<Credit> {
        return if (currentCredit.token.isNullOrBlank()) {
            logger.error(MissingTokenException("currentCredit"))
            RentalError.failure()
        } else {
            service.currentCredit(currentCredit)
        }
    }

    override suspend fun detailedReservation(detailedReservation: DetailedReservationRequest): TokenResult<Rental.Reservation> {
        return if (detailedReservation.token.isNullOrBlank()) {
            logger.error(MissingTokenException("detailedReservation"))
            RentalError.failure()
        } else {
            service.detailedReservation(detailedReservation)
        }
    }

    /**
     * Creating a reservation with a blank token returns failure before any reservation is made, so
     * no reservation exists to cancel afterwards.
     */
    override suspend fun createReservation(createReservation: CreateReservationRequest): TokenResult<Rental.Reservation> {
        return if (createReservation.token.isNullOrBlank()) {
            logger.error(MissingTokenException("createReservation"))
            RentalError.failure()
        } else {
            service.createReservation(createReservation)
        }
    }

    override suspend fun detailedRentalOrder(detailedRentalOrder: DetailedRentalOrderRequest): TokenResult<Rental.Order> {
        return if (detailedRentalOrder.token.isNullOrBlank()) {
            logger.error(MissingTokenException("detailedRentalOrder"))
            RentalError.failure()
        } else {
            service.detailedRentalOrder(detailedRentalOrder)
        }
    }

    override suspend fun activeReservations(activeReservations: ActiveReservationsRequest): TokenResult<List<Rental.Reservation>> {
        return if (activeReservations.token.isNullOrBlank()) {
            logger.error(MissingTokenException("activeReservations"))
            RentalError.failure()
        } else {
            service.activeReservations(activeReservations)
        }
    }

    /**
     * Registration also requires a token here. A caller must already hold a non-blank token before
     * register is forwarded and its String result is returned.
     */
    override suspend fun register(register: RegisterRequest): TokenResult<String> {
        return if (register.token.isNullOrBlank()) {
            logger.error(MissingTokenException("register"))
            RentalError.failure()
        } else {
            service.register(register)
        }
    }
}
