package net.belteria.telvonia.backend

import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.data.Provider

/**
 * The exception is thrown rather than wrapped in Result.failure, so callers that only inspect the
 * returned Result never get one; it propagates out of the suspend call instead.
 */
public class MockBackend: Backend {
    /**
     * Throws before reading data, so any request, valid or not, produces the same
     * NotImplementedError.
     */
    override suspend fun register(data: API.Register.Request): Result<Unit> {
        TODO("Not yet implemented")
    }

    override suspend fun unregister(data: API.Unregister.Request): Result<Unit> {
        TODO("Not yet implemented")
    }

    override suspend fun updateUid(data: API.UpdateUid.Request): Result<Unit> {
        TODO("Not yet implemented")
    }

    override suspend fun rent(data: API.Rent.Request): Result<API.Rent.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun createRentalOrder(data: API.CreateRentalOrder.Request): Result<API.CreateRentalOrder.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun pauseRental(data: API.PauseRent.Request): Result<API.PauseRent.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun unpauseRental(data: API.UnpauseRent.Request): Result<API.UnpauseRent.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): Result<API.DetailedRentalOrder.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun detailedReservation(data: API.DetailedReservation.Request): Result<API.DetailedReservation.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun historicRentals(data: API.HistoricRentals.Request): Result<API.HistoricRentals.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun activeRentals(data: API.ActiveRentals.Request): Result<API.ActiveRentals.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun state(data: API.State.Request): Result<API.State.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun open(data: API.Open.Request): Result<API.Open.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun endRent(data: API.EndRent.Request): Result<API.EndRent.Response> {
        TODO("Not yet implemented")
    }

    /**
     * Receives a bare token rather than a request object, so an implementation has only this
     * string to identify the user.
     */
    override suspend fun userRentalProviders(token: String): Result<List<Provider>> {
        TODO("Not yet implemented")
    }

    /**
     * Takes no input, so an implementation's result cannot depend on the caller.
     */
    override suspend fun rentalProviders(): Result<List<Provider>> {
        TODO("Not yet implemented")
    }

    override suspend fun createReservation(data: API.CreateReservation.Request): Result<API.CreateReservation.Response> {
        TODO("Not yet implemented")
    }

    override suspend fun cancelReservation(data: API.CancelReservation.Request): Result<API.CancelReservation.Response> {
        TODO("Not yet implemented")
    }

    /**
     * The last of the Backend operations; it throws in the same way as every other method here.
     */
    override suspend fun activeReservations(data: API.ActiveReservations.Request): Result<API.ActiveReservations.Response> {
        TODO("Not yet implemented")
    }


}
