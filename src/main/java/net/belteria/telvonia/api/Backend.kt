/*
 * Declares the suspend operations a rental backend offers, each giving its outcome as a Result,
 * and builds the backend the library uses from configuration. The base is either the mock or the
 * HTTP backend. It is optionally wrapped in a cache and then always wrapped in the authorization
 * middleware, so that middleware is the outermost object returned to callers.
 */
package net.belteria.telvonia.api

import net.belteria.common.util.Context
import net.belteria.telvonia.TelvoNia
import net.belteria.telvonia.backend.CachedBackend
import net.belteria.telvonia.backend.CheckAuthorizationMiddleware
import net.belteria.telvonia.backend.HTTPBackend
import net.belteria.telvonia.backend.MockBackend
import net.belteria.telvonia.data.Provider

public interface Backend {
    public suspend fun register(data: API.Register.Request): Result<Unit>

    public suspend fun unregister(data: API.Unregister.Request): Result<Unit>

    public suspend fun updateUid(data: API.UpdateUid.Request): Result<Unit>

    public suspend fun rent(data: API.Rent.Request): Result<API.Rent.Response>

    public suspend fun createRentalOrder(data: API.CreateRentalOrder.Request): Result<API.CreateRentalOrder.Response>

    public suspend fun pauseRental(data: API.PauseRent.Request): Result<API.PauseRent.Response>

    public suspend fun unpauseRental(data: API.UnpauseRent.Request): Result<API.UnpauseRent.Response>

    public suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): Result<API.DetailedRentalOrder.Response>

    public suspend fun detailedReservation(data: API.DetailedReservation.Request): Result<API.DetailedReservation.Response>

    public suspend fun historicRentals(data: API.HistoricRentals.Request): Result<API.HistoricRentals.Response>

    public suspend fun activeRentals(data: API.ActiveRentals.Request): Result<API.ActiveRentals.Response>

    public suspend fun state(data: API.State.Request): Result<API.State.Response>

    public suspend fun open(data: API.Open.Request): Result<API.Open.Response>

    public suspend fun endRent(data: API.EndRent.Request): Result<API.EndRent.Response>

    /**
     * Unlike most operations, this one takes a bare token string instead of a request object.
     */
    public suspend fun userRentalProviders(token: String): Result<List<Provider>>

    /**
     * The only operation with no input at all.
     */
    public suspend fun rentalProviders(): Result<List<Provider>>

    public suspend fun createReservation(data: API.CreateReservation.Request): Result<API.CreateReservation.Response>

    public suspend fun cancelReservation(data: API.CancelReservation.Request): Result<API.CancelReservation.Response>

    public suspend fun activeReservations(data: API.ActiveReservations.Request): Result<API.ActiveReservations.Response>

    companion object {
        // For example, useMockBackend = false with enableCaching = true yields
        // CheckAuthorizationMiddleware(CachedBackend(HTTPBackend(baseUrl, context))). With
        // useMockBackend = true, baseUrl and context are not used.
        internal fun createFromConfiguration(configuration: TelvoNia.Configuration, context: Context): Backend {
            var backend: Backend = if(configuration.useMockBackend) MockBackend() else HTTPBackend(configuration.baseUrl, context)
            // Caching wraps whichever base backend was chosen, mock or HTTP, and is skipped
            // entirely when enableCaching is false.
            if(configuration.enableCaching) {
                backend = CachedBackend(backend)
            }
            // Applied in every configuration, after the optional cache, so it sits outermost.
            backend = CheckAuthorizationMiddleware(backend)
            return backend
        }
    }
}
