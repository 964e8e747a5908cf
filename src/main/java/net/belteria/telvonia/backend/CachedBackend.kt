/*
 * Wraps another Backend and keeps three read results in the shared Cache, forwarding every other
 * call unchanged. Active rentals are cached per filter set and token subject for one minute, while
 * both provider lists are stored with a much longer lifetime. Calls that could change a cached
 * answer then clear entries by key prefix. Register and unregister clear the user provider lists,
 * and rent and endRent clear the active rentals. Keys join a type tag and its fields with
 * semicolons, and the prefix given to Cache.removeAll is that tag plus a semicolon.
 */
package net.belteria.telvonia.backend

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import jwt.JWT
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.data.Provider
import net.belteria.telvonia.util.Cache

class CachedBackend(private val backend: Backend) : Backend {

    override suspend fun register(data: API.Register.Request): Result<Unit> {
        return backend.register(data)
            .also {
                // Because this uses also rather than onSuccess, the clearing runs whether
                // registration succeeded or failed. Only the tag is passed, with no subject, so
                // the clearing is not limited to this caller's key.
                Cache.removeAll("UserRentalProviders;")
            }
    }

    override suspend fun unregister(data: API.Unregister.Request): Result<Unit> {
        return backend.unregister(data)
            .also {
                Cache.removeAll("UserRentalProviders;")
            }
    }

    override suspend fun updateUid(data: API.UpdateUid.Request): Result<Unit> {
        return backend.updateUid(data)
    }

    override suspend fun rent(data: API.Rent.Request): Result<API.Rent.Response> {
        return backend.rent(data)
            .onSuccess {
                // Clearing runs only on success, and the tag alone is passed, so no single user's
                // filters are targeted. endRent does the same.
                Cache.removeAll("ActiveRentals;")
            }
    }

    override suspend fun createRentalOrder(data: API.CreateRentalOrder.Request): Result<API.CreateRentalOrder.Response> {
        return backend.createRentalOrder(data)
    }

    override suspend fun pauseRental(data: API.PauseRent.Request): Result<API.PauseRent.Response> {
        return backend.pauseRental(data)
    }

    override suspend fun unpauseRental(data: API.UnpauseRent.Request): Result<API.UnpauseRent.Response> {
        return backend.unpauseRental(data)
    }

    override suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): Result<API.DetailedRentalOrder.Response> {
        return backend.detailedRentalOrder(data)
    }

    override suspend fun detailedReservation(data: API.DetailedReservation.Request): Result<API.DetailedReservation.Response> {
        return backend.detailedReservation(data)
    }

    override suspend fun historicRentals(data: API.HistoricRentals.Request): Result<API.HistoricRentals.Response> {
        return backend.historicRentals(data)
    }

    override suspend fun activeRentals(data: API.ActiveRentals.Request): Result<API.ActiveRentals.Response> {
        // For example, providerIds [3, 7], maxNumber 10 and index 0 give "ActiveRentals;3,7;10;0;"
        // followed by the subject. Null providerIds leaves that field empty. forceReload is not
        // part of the key.
        val key = getKey(data)

        val cacheSucc = Cache.get<API.ActiveRentals.Response>(key)
        // When forceReload is set, the hit is ignored and the backend result replaces the entry. A
        // failed call leaves the old entry in place.
        if (cacheSucc != null && !data.forceReload) return Result.success(cacheSucc)

        return backend.activeRentals(data).onSuccess { Cache.put(key, it, 1.toDuration(DurationUnit.MINUTES)) }
    }

    override suspend fun state(data: API.State.Request): Result<API.State.Response> {
        return backend.state(data)
    }

    override suspend fun open(data: API.Open.Request): Result<API.Open.Response> {
        return backend.open(data)
    }

    override suspend fun endRent(data: API.EndRent.Request): Result<API.EndRent.Response> {
        return backend.endRent(data)
            .onSuccess {
                Cache.removeAll("ActiveRentals;")
            }
    }

    override suspend fun userRentalProviders(token: String): Result<List<Provider>> {
        // A token that cannot be parsed yields an empty subject, so all such calls share one key.
        val key = "UserRentalProviders;${jwtSub(token)}"

        val cacheSucc = Cache.get<List<Provider>>(key)
        if (cacheSucc != null) return Result.success(cacheSucc)

        // The lifetime here is a plain Int, 365 * 24 * 3600 = 31,536,000, not a Duration as in
        // activeRentals.
        return backend.userRentalProviders(token).onSuccess { Cache.put(key, it, 365 * 24 * 3600 * 1) }
    }

    override suspend fun rentalProviders(): Result<List<Provider>> {
        val key = "RentalProviders"

        val cacheSucc = Cache.get<List<Provider>>(key)
        if (cacheSucc != null) return Result.success(cacheSucc)

        // No method here clears this key, so the list stays until its lifetime ends.
        return backend.rentalProviders().onSuccess { Cache.put(key, it, 365 * 24 * 3600 * 1) }
    }

    override suspend fun createReservation(
        data: API.CreateReservation.Request
    ): Result<API.CreateReservation.Response> {
        return backend.createReservation(data)
    }

    override suspend fun cancelReservation(
        data: API.CancelReservation.Request
    ): Result<API.CancelReservation.Response> {
        return backend.cancelReservation(data)
    }

    override suspend fun activeReservations(
        data: API.ActiveReservations.Request
    ): Result<API.ActiveReservations.Response> {
        return backend.activeReservations(data)
    }

    /// Helpers

    private fun getKey(key: API.ActiveRentals.Request) =
        listOf(
            "ActiveRentals", key.providerIds?.joinToString(",")
                .orEmpty(), key.maxNumber.toString(), key.index.toString(), jwtSub(key.token)
        ).joinToString(";")

    /**
     * A parse error or a null subject becomes an empty string instead of an exception, so building
     * a key never fails.
     */
    private fun jwtSub(token: String) = runCatching { JWT.parse(token).payload.sub }.getOrNull().orEmpty()

}
