/*
 * Implements the TelvoNia interface by forwarding each request to a Backend, usually after
 * stamping it with the session token held in a mutable field, and turning each backend reply into
 * a TelvoNia.Result with toResult. The token should be set through setToken before other calls,
 * because until then the empty starting value is what gets sent. Uid handling pairs the backend
 * with UidStorage, which is keyed by token and context. setUid sends the uid to the user's
 * providers that ask for a uid card and stores it locally. register sends a stored uid on to the
 * provider just registered.
 */
package net.belteria.telvonia

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.serializer

import net.belteria.common.util.Context
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.data.Provider
import net.belteria.telvonia.util.UidStorage

internal class TelvoNiaImpl(private val backend: Backend, internal val context: Context) :
    TelvoNia {

    /**
     * Every withToken call and UidStorage lookup reads the current value, so changing it affects
     * only later calls.
     */
    private var token: String = ""

    override fun getToken(): String = token

    override fun setToken(token: String) {
        this.token = token
    }

    override suspend fun register(data: API.Register.Request): TelvoNia.Result<Unit> {
        // This registration outcome is what the method returns; the later uid update does not
        // change it.
        val result = backend.register(data.withToken(token)).toResult()

        // make backend call to set uid
        val uid = UidStorage.getUid(token, context)
        // With no uid stored for this token, registration ends here without fetching providers.
        uid ?: return result

        // The provider list is fetched again after registering; if that fetch fails or the
        // provider is absent, needsUid is false and no update is sent.
        val provider = userRentalProviders().value?.find { it.id == data.providerId }
        val needsUid = provider?.capabilities?.operatingAreaCapabilities?.any { it.updateUidCard } ?: false
        if(needsUid) {
            backend.updateUid(API.UpdateUid.Request(data.providerId, uid).withToken(token)).toResult()
        }

        return result
    }

    override suspend fun unregister(data: API.Unregister.Request): TelvoNia.Result<Unit> =
        backend.unregister(data.withToken(token)).toResult()

    override suspend fun setUid(uid: String): TelvoNia.Result<Unit> {
        val rentalProviders = userRentalProviders()
        // A failed provider lookup is returned as is, and nothing is sent or stored.
        if (rentalProviders.isError()) {
            return TelvoNia.Result(null, rentalProviders.error!!)
        }
        val responses = coroutineScope {
            // Only providers with at least one operating area flagged updateUidCard are targeted;
            // with three providers of which two have such an area, two updateUid calls run at
            // once, and coroutineScope waits for both.
            rentalProviders.value.orEmpty().map { it to it.capabilities.operatingAreaCapabilities }.filter { it.second.any { it.updateUidCard } }.map {
                async { backend.updateUid(API.UpdateUid.Request(it.first.id, uid).withToken(token)) }
            }.awaitAll()
        }
        // Holds every failed response, and only the first one's error is reported; with no
        // targeted providers the list is empty and the uid is still stored.
        val firstError = responses.filter { it.isFailure }
        if (firstError.isEmpty()) {
            // Local storage happens only after every targeted provider accepted the uid.
            UidStorage.setUid(uid, token, context)
            return TelvoNia.Result(Unit, null).apply { valueSerializer = Unit.serializer() }
        } else {
            return TelvoNia.Result(null, (firstError.first().exceptionOrNull() as ErrorException).error)
        }
    }

    /**
     * Reads local storage only, with no backend call, and reports Error.uidCardNotSet when nothing
     * is stored.
     */
    override suspend fun getUid(): TelvoNia.Result<String> {
        return UidStorage.getUid(token, context).takeIf {
            it != null
        }?.let {
            TelvoNia.Result(it, null).apply { valueSerializer = String.serializer() }
        } ?: TelvoNia.Result(null, Error.uidCardNotSet)
    }

    override suspend fun createRentalOrder(data: API.CreateRentalOrder.Request): TelvoNia.Result<API.CreateRentalOrder.Response> =
        backend.createRentalOrder(data.withToken(token)).toResult()

    override suspend fun rent(data: API.Rent.Request): TelvoNia.Result<API.Rent.Response> =
        backend.rent(data.withToken(token)).toResult()

    override suspend fun pauseRental(data: API.PauseRent.Request): TelvoNia.Result<API.PauseRent.Response> =
        backend.pauseRental(data.withToken(token)).toResult()

    override suspend fun unpauseRental(data: API.UnpauseRent.Request): TelvoNia.Result<API.UnpauseRent.Response> =
        backend.unpauseRental(data.withToken(token)).toResult()

    override suspend fun historicRentals(data: API.HistoricRentals.Request): TelvoNia.Result<API.HistoricRentals.Response> =
        backend.historicRentals(data.withToken(token)).toResult()

    override suspend fun activeRentals(data: API.ActiveRentals.Request): TelvoNia.Result<API.ActiveRentals.Response> =
        backend.activeRentals(data.withToken(token)).toResult()

    override suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): TelvoNia.Result<API.DetailedRentalOrder.Response> =
        backend.detailedRentalOrder(data.withToken(token)).toResult()

    override suspend fun detailedReservation(
        data: API.DetailedReservation.Request
    ): TelvoNia.Result<API.DetailedReservation.Response> =
        backend.detailedReservation(data.withToken(token)).toResult()

    /**
     * The state request is forwarded unchanged, without attaching the token.
     */
    override suspend fun state(data: API.State.Request): TelvoNia.Result<API.State.Response> =
        backend.state(data).toResult()

    override suspend fun open(data: API.Open.Request): TelvoNia.Result<API.Open.Response> =
        backend.open(data.withToken(token)).toResult()

    override suspend fun endRent(data: API.EndRent.Request): TelvoNia.Result<API.EndRent.Response> =
        backend.endRent(data.withToken(token)).toResult()

    /**
     * The token goes in as a plain argument; register and setUid rely on this list to find the
     * providers that need a uid.
     */
    override suspend fun userRentalProviders(): TelvoNia.Result<List<Provider>> =
        backend.userRentalProviders(token).toResult()

    override suspend fun rentalProviders(): TelvoNia.Result<List<Provider>> =
        backend.rentalProviders().toResult()

    override suspend fun createReservation(data: API.CreateReservation.Request): TelvoNia.Result<API.CreateReservation.Response> =
        backend.createReservation(data.withToken(token)).toResult()

    override suspend fun cancelReservation(data: API.CancelReservation.Request): TelvoNia.Result<API.CancelReservation.Response> =
        backend.cancelReservation(data.withToken(token)).toResult()

    override suspend fun activeReservations(data: API.ActiveReservations.Request): TelvoNia.Result<API.ActiveReservations.Response> =
        backend.activeReservations(data.withToken(token)).toResult()
}
