/*
 * Forwards each Backend call to a wrapped Backend only when the request carries a token that is
 * neither null nor blank. Otherwise it logs the method name and returns an unauthorized error
 * result without calling the wrapped backend. When a call passes the check, the wrapped backend's
 * Result is returned as is. state() and rentalProviders() are always forwarded with no token
 * check. No state is shared between calls except the logger.
 */
package net.belteria.telvonia.backend

import net.belteria.common.logger.Logging
import net.belteria.telvonia.Error
import net.belteria.telvonia.api.API.ActiveRentals
import net.belteria.telvonia.api.API.ActiveReservations
import net.belteria.telvonia.api.API.CancelReservation
import net.belteria.telvonia.api.API.CreateRentalOrder
import net.belteria.telvonia.api.API.CreateReservation
import net.belteria.telvonia.api.API.DetailedRentalOrder
import net.belteria.telvonia.api.API.DetailedReservation
import net.belteria.telvonia.api.API.EndRent
import net.belteria.telvonia.api.API.HistoricRentals
import net.belteria.telvonia.api.API.Open
import net.belteria.telvonia.api.API.PauseRent
import net.belteria.telvonia.api.API.Register
import net.belteria.telvonia.api.API.Rent
import net.belteria.telvonia.api.API.State
import net.belteria.telvonia.api.API.UnpauseRent
import net.belteria.telvonia.api.API.Unregister
import net.belteria.telvonia.api.API.UpdateUid
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.data.Provider
import net.belteria.telvonia.error

/**
 * Because it implements Backend and also takes a Backend, it can be used anywhere a Backend is
 * expected, including in front of another wrapper.
 */
class CheckAuthorizationMiddleware(private val backend: Backend) : Backend {
    /**
     * Every rejected call is logged here at error level. Successful calls are not logged.
     */
    private val logger = Logging.logger("TelvoNia")

    /**
     * Generic form of the guard the overrides below write out inline. If the token is non-blank,
     * it runs block on data and returns block's Result. If not, it logs fnName and returns
     * Error.unauthorized.
     */
    private suspend fun <D, R>  checkAndRun(token: String?, data: D, fnName:String, block: suspend (D) -> Result<R>): Result<R> {
        // Blank includes whitespace, so a token of "   " is rejected just like null or "".
        return if (!token.isNullOrBlank())
            return block(data)
        else {
            logger.error { "$fnName() requires a set token." }
            Result.error(Error.unauthorized)
        }
    }

    /**
     * Only whether a token is present is checked. Its value is not validated here, so any
     * non-blank string, such as "x", reaches backend.register.
     */
    override suspend fun register(data: Register.Request): Result<Unit> =
        if (!data.token.isNullOrBlank())
            backend.register(data)
        else {
            // On this path backend.register is never called, so the wrapped backend sees no
            // request without a token.
            logger.error { "register() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun unregister(data: Unregister.Request): Result<Unit> =
        if (!data.token.isNullOrBlank())
            backend.unregister(data)
        else {
            logger.error { "unregister() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun updateUid(data: UpdateUid.Request): Result<Unit> =
        if (!data.token.isNullOrBlank())
            backend.updateUid(data)
        else {
            logger.error { "updateUid() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * Same rule as register. A blank token never reaches backend.rent, and the caller gets
     * Error.unauthorized instead of a Rent.Response.
     */
    override suspend fun rent(data: Rent.Request): Result<Rent.Response> =
        if (!data.token.isNullOrBlank())
            backend.rent(data)
        else {
            logger.error { "rent() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun createRentalOrder(data: CreateRentalOrder.Request): Result<CreateRentalOrder.Response> =
        if (!data.token.isNullOrBlank())
            backend.createRentalOrder(data)
        else {
            logger.error { "createRentalOrder() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun pauseRental(data: PauseRent.Request): Result<PauseRent.Response> =
        if (!data.token.isNullOrBlank())
            backend.pauseRental(data)
        else {
            logger.error { "pauseRental() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun unpauseRental(data: UnpauseRent.Request): Result<UnpauseRent.Response> =
        if (!data.token.isNullOrBlank())
            backend.unpauseRental(data)
        else {
            logger.error { "unpauseRental() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * The detail lookups follow the same rule. A request with a blank token for a rental order or
     * reservation is refused before the backend is asked.
     */
    override suspend fun detailedRentalOrder(data: DetailedRentalOrder.Request): Result<DetailedRentalOrder.Response> =
        if (!data.token.isNullOrBlank())
            backend.detailedRentalOrder(data)
        else {
            logger.error { "detailedRentalOrder() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun detailedReservation(data: DetailedReservation.Request): Result<DetailedReservation.Response> =
        if (!data.token.isNullOrBlank())
            backend.detailedReservation(data)
        else {
            logger.error { "detailedReservation() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun historicRentals(data: HistoricRentals.Request): Result<HistoricRentals.Response> =
        if (!data.token.isNullOrBlank())
            backend.historicRentals(data)
        else {
            logger.error { "historicRentals() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun activeRentals(data: ActiveRentals.Request): Result<ActiveRentals.Response> =
        if (!data.token.isNullOrBlank())
            backend.activeRentals(data)
        else {
            logger.error { "activeRentals() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * Has no token check. A request with a null or blank token still reaches backend.state.
     */
    override suspend fun state(data: State.Request): Result<State.Response> =
        backend.state(data)

    override suspend fun open(data: Open.Request): Result<Open.Response> =
        if (!data.token.isNullOrBlank())
            backend.open(data)
        else {
            logger.error { "open() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * Ending a rental has the same presence check as starting one.
     */
    override suspend fun endRent(data: EndRent.Request): Result<EndRent.Response> =
        if (!data.token.isNullOrBlank())
            backend.endRent(data)
        else {
            logger.error { "endRent() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * Here the token is a non-null String passed directly. The blank check still rejects "" and
     * whitespace-only values before backend.userRentalProviders runs.
     */
    override suspend fun userRentalProviders(token: String): Result<List<Provider>> =
        if (!token.isNullOrBlank())
            backend.userRentalProviders(token)
        else {
            logger.error { "userRentalProviders() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * Takes no token and is forwarded without any check, unlike userRentalProviders above.
     */
    override suspend fun rentalProviders(): Result<List<Provider>> =
        backend.rentalProviders()

    /**
     * Creating, cancelling and listing reservations all need a non-blank token.
     */
    override suspend fun createReservation(data: CreateReservation.Request): Result<CreateReservation.Response> =
        if (!data.token.isNullOrBlank())
            backend.createReservation(data)
        else {
            logger.error { "createReservation() requires a set token." }
            Result.error(Error.unauthorized)
        }

    override suspend fun cancelReservation(data: CancelReservation.Request): Result<CancelReservation.Response> =
        if (!data.token.isNullOrBlank())
            backend.cancelReservation(data)
        else {
            logger.error { "cancelReservation() requires a set token." }
            Result.error(Error.unauthorized)
        }

    /**
     * Last guarded method. Any method added to Backend needs its own override here, or the class
     * stops compiling because it implements the interface.
     */
    override suspend fun activeReservations(data: ActiveReservations.Request): Result<ActiveReservations.Response> =
        if (!data.token.isNullOrBlank())
            backend.activeReservations(data)
        else {
            logger.error { "activeReservations() requires a set token." }
            Result.error(Error.unauthorized)
        }

}
