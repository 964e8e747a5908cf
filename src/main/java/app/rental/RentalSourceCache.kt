/*
 * Wraps another RentalApi and passes every call through to it, while keeping some read results in
 * JsonCache and removing cache entries after calls that change them. Active rentals are kept for
 * one minute, keyed by the request fields and the decoded token payload. User and global provider
 * lists are kept for a year. Reads look entries up through CacheHolder and cast the result, while
 * writes and removals go straight to JsonCache. Only successful delegate results are cached.
 */
package app.rental

import app.json.CacheHolder
import cache.JsonCache
import jwt.Jwt
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import rental.api.ActiveRentalsRequest
import rental.api.ActiveRentalsResponse
import rental.api.ActiveReservationsRequest
import rental.api.CancelReservationRequest
import rental.api.CreateRentalOrderRequest
import rental.api.CreateReservationRequest
import rental.api.CurrentCreditRequest
import rental.api.DeleteUidRequest
import rental.api.DetailedRentalOrderRequest
import rental.api.DetailedReservationRequest
import rental.api.EndRentRequest
import rental.api.EndRentResponse
import rental.api.HistoricRentalsRequest
import rental.api.InvoiceRequest
import rental.api.LegalAgreementsRequest
import rental.api.OpenRequest
import rental.api.PauseRentRequest
import rental.api.RegisterRequest
import rental.api.RentRequest
import rental.api.RentResponse
import rental.api.RentalApi
import rental.api.StateRequest
import rental.api.UnpauseRentRequest
import rental.api.UnregisterRequest
import rental.api.UpdateLegalAgreementsRequest
import rental.api.UpdateUidRequest
import rental.api.UploadPhotoRequest

/**
 * Holds no cached data itself; entries live in JsonCache, which is reached through static calls.
 */
class RentalSourceCache(private val delegate: RentalApi) : RentalApi {

    // Payload value of the token, or an empty string if the token can't be decoded.
    private fun fetchOrEmpty(
        token: String
    ) = kotlin.runCatching {
        // runCatching catches any exception thrown while decoding, and getOrNull plus the elvis
        // turn both a failure and a null payload into the empty string, so building a cache key
        // never fails.
        Jwt.decode(token).payload.value
    }.getOrNull() ?: ""

    override suspend fun updateLegalAgreements(request: UpdateLegalAgreementsRequest) = delegate.updateLegalAgreements(request)

    override suspend fun open(request: OpenRequest) = delegate.open(request)

    override suspend fun state(request: StateRequest) = delegate.state(request)

    override suspend fun historicRentals(request: HistoricRentalsRequest) = delegate.historicRentals(request)

    override suspend fun legalAgreements(request: LegalAgreementsRequest) = delegate.legalAgreements(request)

    override suspend fun unregister(request: UnregisterRequest) =
        delegate.unregister(request)
            .also {
                // Runs through also, so the entry is removed whether the delegate call succeeded
                // or failed.
                JsonCache.remove("UserRentalProviders;")
            }

    override suspend fun uploadPhoto(request: UploadPhotoRequest) = delegate.uploadPhoto(request)

    override suspend fun endRent(request: EndRentRequest): Result<EndRentResponse> {
        return delegate.endRent(request)
            .onSuccess {
                // Runs only on success, so a failed end leaves cached active rentals in place.
                JsonCache.remove("ActiveRentals;")
            }
    }

    override suspend fun invoice(request: InvoiceRequest) = delegate.invoice(request)

    override suspend fun deleteUid(request: DeleteUidRequest) = delegate.deleteUid(request)

    override suspend fun pauseRent(request: PauseRentRequest) = delegate.pauseRent(request)

    override suspend fun activeRentals(request: ActiveRentalsRequest): Result<ActiveRentalsResponse> {
        // Joins five parts with semicolons. For example, providerIds [a, b], maxNumber 10 and
        // index 0 give "ActiveRentals;a,b;10;0;" followed by the token payload, and null
        // providerIds give an empty segment.
        val key = listOf(
            "ActiveRentals",
            (request.providerIds ?: emptyList()).joinToString(","),
            request.maxNumber.toString(),
            request.index.toString(),
            fetchOrEmpty(request.token)).joinToString(";")
        // The cast is nullable, so a missing entry yields null and the call falls through to the
        // delegate.
        val cached = (CacheHolder cache key) as ActiveRentalsResponse?
        if (cached != null && !request.forceReload) {
            // A set forceReload skips the cached value, but the fresh result is still stored below
            // under the same key.
            return Result.success(cached)
        }
        return delegate.activeRentals(request)
            .onSuccess {
                // Lifespan is given in seconds, so one minute becomes 60.
                JsonCache.put(
                    key = key,
                    lifespan = 1.minutes.toLong(DurationUnit.SECONDS).toInt(),
                    value = it)
            }
    }

    override suspend fun rent(request: RentRequest): Result<RentResponse> {
        return delegate.rent(request).onSuccess {
            // This is the same cache removal as after endRent, and it runs only when renting
            // succeeds.
            JsonCache.remove("ActiveRentals;")
        }
    }

    override suspend fun cancelReservation(request: CancelReservationRequest) = delegate.cancelReservation(request)

    override suspend fun userRentalProviders(token: String): Result<List<String>> {
        // Tokens that cannot be decoded all map to the same key, "UserRentalProviders;".
        val key = "UserRentalProviders;${fetchOrEmpty(token)}"
        val cached = (CacheHolder cache key) as List<String>?
        if (cached != null) {
            // There is no reload flag here, so a cached list is returned until its lifespan ends
            // or an entry removal in register or unregister takes effect.
            return Result.success(cached)
        }
        return delegate.userRentalProviders(token).onSuccess {
            // Kept for one year (in seconds).
            JsonCache.put(
                key = key,
                lifespan = 31536000,
                value = it)
        }
    }

    override suspend fun rentalProviders(): Result<List<String>> {
        // The key is fixed and shared by all callers, since this call takes no token.
        val key = "RentalProviders"
        val cached = (CacheHolder cache key) as List<String>?
        if (cached != null) {
            return Result.success(cached)
        }
        return delegate.rentalProviders().onSuccess {
            // Kept for one year (in seconds).
            JsonCache.put(
                key = key, lifespan = 31536000, value = it)
        }
    }

    override suspend fun unpauseRent(request: UnpauseRentRequest) = delegate.unpauseRent(request)

    override suspend fun createRentalOrder(request: CreateRentalOrderRequest) = delegate.createRentalOrder(request)

    override suspend fun updateUid(request: UpdateUidRequest) = delegate.updateUid(request)

    override suspend fun currentCredit(request: CurrentCreditRequest) = delegate.currentCredit(request)

    override suspend fun detailedReservation(request: DetailedReservationRequest) = delegate.detailedReservation(request)

    override suspend fun createReservation(request: CreateReservationRequest) = delegate.createReservation(request)

    override suspend fun detailedRentalOrder(request: DetailedRentalOrderRequest) = delegate.detailedRentalOrder(request)

    override suspend fun activeReservations(request: ActiveReservationsRequest) = delegate.activeReservations(request)

    override suspend fun register(request: RegisterRequest) =
        delegate.register(request)
            .also {
                // Like unregister, this removal runs through also and so happens even if
                // registration failed.
                JsonCache.remove("UserRentalProviders;")
            }
}
