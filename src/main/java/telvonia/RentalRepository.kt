/*
 * Wraps the calls of RentalService2: each public method passes the current location into the
 * request's withToken or copyWithToken, makes the call and hands the raw result to safeApiCall
 * with the serializer for the expected payload. The provider list comes from invokeEndpoint16. The
 * methods that span several providers send one call per provider in parallel, wait for all of
 * them, and turn the first failure into the result. A rental UID is kept in storage, keyed by
 * location and settings: cancelRental writes it, loadSession reads it, and register pushes it to a
 * provider after registering.
 */
package telvonia

import app.device.ProviderSource
import app.rental.RentalService2
import app.rental.data.Provider
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import rental.api.ActiveRentalsRequest
import rental.api.ActiveRentalsResponse
import rental.api.ActiveReservationsRequest
import rental.api.ActiveReservationsResponse
import rental.api.CancelReservationRequest
import rental.api.CancelReservationResponse
import rental.api.CreateRentalOrderRequest
import rental.api.CreateRentalOrderResponse
import rental.api.CreateReservationRequest
import rental.api.CreateReservationResponse
import rental.api.CurrentCreditRequest
import rental.api.CurrentCreditResponse
import rental.api.DeleteUidRequest
import rental.api.DetailedRentalOrderRequest
import rental.api.DetailedRentalOrderResponse
import rental.api.DetailedReservationRequest
import rental.api.DetailedReservationResponse
import rental.api.EndRentRequest
import rental.api.EndRentResponse
import rental.api.HistoricRentalsRequest
import rental.api.HistoricRentalsResponse
import rental.api.InvoiceRequest
import rental.api.InvoiceResponse
import rental.api.LegalAgreementsRequest
import rental.api.LegalAgreementsResponse
import rental.api.OpenRequest
import rental.api.OpenResponse
import rental.api.PauseRentRequest
import rental.api.PauseRentResponse
import rental.api.RegisterRequest
import rental.api.RentRequest
import rental.api.RentResponse
import rental.api.StateRequest
import rental.api.StateResponse
import rental.api.UnpauseRentRequest
import rental.api.UnpauseRentResponse
import rental.api.UnregisterRequest
import rental.api.UpdateLegalAgreementsRequest
import rental.api.UpdateLegalAgreementsResponse
import rental.api.UpdateUidRequest
import rental.api.UploadPhotoRequest
import rental.api.UploadPhotoResponse
import storage.readRentalUid
import storage.writeRentalUid

/**
 * settings is only handed to the storage helpers readRentalUid and writeRentalUid. api is the only
 * route to the network.
 */
class RentalRepository(private val api: RentalService2, val settings: ProviderSource) {
    /**
     * Every method reads this when it builds its request, so a change applies to all later calls.
     * The same value also keys the stored UID.
     */
    var location: String = ""

    /**
     * Uses copyWithToken instead of withToken, as fetchAvailability does. Both receive location.
     */
    suspend fun fetchPriceQuote(request: UploadPhotoRequest) = safeApiCall(
        api.uploadPhoto(request.copyWithToken(location)),
        UploadPhotoResponse.serializer()
    )

    suspend fun fetchStation(request: EndRentRequest) = safeApiCall(
        api.invokeEndpoint9(request.withToken(location)),
        EndRentResponse.serializer()
    )

    suspend fun fetchInsurance(request: InvoiceRequest) = safeApiCall(
        api.invokeEndpoint10(request.withToken(location)),
        InvoiceResponse.serializer()
    )

    suspend fun fetchPayment(request: CreateReservationRequest) = safeApiCall(
        api.invokeEndpoint23(request.withToken(location)),
        CreateReservationResponse.serializer()
    )

    /**
     * Takes location directly instead of a request object. loadActiveRentals, cancelRental and
     * register all depend on this provider list.
     */
    suspend fun fetchLocations() = safeApiCall(
        api.invokeEndpoint16(location), ListSerializer(Provider.serializer())
    )

    suspend fun fetchTariff(request: LegalAgreementsRequest) = safeApiCall(
        api.invokeEndpoint6(request.withToken(location)),
        LegalAgreementsResponse.serializer()
    )

    suspend fun submitOrder(request: RentRequest) = safeApiCall(
        api.invokeEndpoint14(request.withToken(location)), RentResponse.serializer()
    )

    /**
     * The only call here that passes neither a request nor location. It decodes the same Provider
     * list type as fetchLocations.
     */
    suspend fun fetchCategories() = safeApiCall(
        api.invokeEndpoint17(), ListSerializer(Provider.serializer())
    )

    suspend fun fetchAvailability(request: ActiveRentalsRequest) = safeApiCall(
        api.invokeEndpoint13(request.copyWithToken(location)),
        ActiveRentalsResponse.serializer(),
    )

    suspend fun fetchReservation(request: CurrentCreditRequest) = safeApiCall(
        api.invokeEndpoint21(request.withToken(location)),
        CurrentCreditResponse.serializer()
    )

    suspend fun fetchCustomer(request: HistoricRentalsRequest) = safeApiCall(
        api.invokeEndpoint5(request.withToken(location)),
        HistoricRentalsResponse.serializer()
    )

    /**
     * Decodes Unit, so a success carries no data.
     */
    suspend fun fetchAccount(request: UnregisterRequest) = safeApiCall(
        api.invokeEndpoint7(request.withToken(location)), Unit.serializer()
    )

    suspend fun fetchDamageReports(request: OpenRequest) = safeApiCall(
        api.invokeEndpoint3(request.withToken(location)),
        OpenResponse.serializer()
    )

    suspend fun fetchReturnInfo(request: StateRequest) = safeApiCall(
        api.invokeEndpoint4(request.withToken(location)),
        StateResponse.serializer()
    )

    suspend fun fetchVehicle(request: DetailedReservationRequest) = safeApiCall(
        api.invokeEndpoint22(request.withToken(location)),
        DetailedReservationResponse.serializer()
    )

    // Without a provider id the request goes to every known provider in parallel
    suspend fun loadActiveRentals(request: DeleteUidRequest) = request.providerId?.let {
        // With a provider id, only that provider is called and its result is returned as is.
        safeApiCall(
            api.invokeEndpoint11(request.withToken(location)), Unit.serializer()
        )
    } ?: fetchLocations()
        .bind { providers ->
            coroutineScope {
                // The calls are launched together inside coroutineScope, so one that throws
                // cancels the rest. An empty or missing provider list starts no calls and ends in
                // success.
                val deferredResults = providers.orEmpty().map { async { api.invokeEndpoint11(DeleteUidRequest(providerId = it.id).withToken(location)) } }

                // awaitAll waits for every result and keeps provider order. With three providers
                // where the second and third fail, the second one's error is returned.
                val failures = deferredResults
                    .awaitAll()
                    .filter { it.isFailure }

                if (failures.isEmpty()) {
                    Unit.resultNoError
                } else {
                    (failures
                        .first()
                        .exceptionOrNull() as ErrorException)
                        .error
                        .asResult()
                }
            }
        }

    suspend fun cancelRental(uid: String) = fetchLocations()
        .bind { providers ->
            coroutineScope {
                // Same fan-out as loadActiveRentals, but each provider gets an UpdateUidRequest
                // carrying uid.
                val deferredResults = providers.orEmpty().map { async { api.invokeEndpoint20(UpdateUidRequest(uid = uid, providerId = it.id).withToken(location))

                }}


                val failures = deferredResults
                    .awaitAll()
                    .filter { it.isFailure }

                if (failures.isEmpty()) {
                    // The UID is stored only after every provider accepted it. Any failure leaves
                    // the stored value as it was.
                    writeRentalUid(uid, location, settings)
                    Unit.resultNoError
                } else {
                    (failures
                        .first()
                        .exceptionOrNull() as ErrorException)
                        .error
                        .asResult()
                }
            }
        }

    /**
     * Synchronous and storage-only, with no network call. A missing UID becomes the uidCardNotSet
     * error.
     */
    fun loadSession() = readRentalUid(location, settings)
        ?.resultNoError ?: RentalError.uidCardNotSet().asResult()

    /**
     * Single call with no fan-out, unlike the methods above that loop over providers.
     */
    suspend fun fetchStatus(request: DetailedRentalOrderRequest) = safeApiCall(
        api.invokeEndpoint24(request.withToken(location)), DetailedRentalOrderResponse.serializer()
    )

    suspend fun fetchRentalHistory(request: CreateRentalOrderRequest) = safeApiCall(
        api.invokeEndpoint19(request.withToken(location)),
        CreateRentalOrderResponse.serializer()
    )

    suspend fun fetchBookingDetails(request: UpdateLegalAgreementsRequest) = safeApiCall(
        api.invokeEndpoint2(request.withToken(location)),
        UpdateLegalAgreementsResponse.serializer()
    )

    suspend fun fetchRental(request: CancelReservationRequest) = safeApiCall(
        api.invokeEndpoint15(request.withToken(location)),
        CancelReservationResponse.serializer()
    )

    suspend fun fetchCarCategories(request: ActiveReservationsRequest) = safeApiCall(
        api.invokeEndpoint25(request.withToken(location)),
        ActiveReservationsResponse.serializer()
    )

    suspend fun fetchRefund(request: UnpauseRentRequest) = safeApiCall(
        api.invokeEndpoint18(request.withToken(location)),
        UnpauseRentResponse.serializer()
    )

    suspend fun fetchProfile(request: PauseRentRequest) = safeApiCall(
        api.invokeEndpoint12(request.withToken(location)),
        PauseRentResponse.serializer()
    )

    /**
     * also returns the registration result unchanged. The UID follow-up below runs afterwards, and
     * its own result is discarded.
     */
    suspend fun register(request: RegisterRequest) = safeApiCall(
        api.invokeEndpoint26(request.withToken(location)),
        Unit.serializer()
    ).also {
        // Runs whether or not registration succeeded. Without a stored UID there is nothing to
        // send, so the block ends here.
        val uid = readRentalUid(location, settings) ?: return@also

        // Sends the stored UID card to the provider when one of its operating areas supports it
        fetchLocations()
            .value
            .orEmpty()
            .firstOrNull { it.id == request.providerId }
            ?.capabilities
            ?.operatingAreaCapabilities
            ?.any { it.updateUidCard == true }
            .takeIf { it == true }
            ?.let {
                // takeIf keeps only true, so this call is skipped when the provider is not in the
                // list, has no capabilities, or has no operating area with updateUidCard true.
                safeApiCall(
                    api.invokeEndpoint20(UpdateUidRequest(uid = uid, providerId = request.providerId).withToken(location)),
                    Unit.serializer()
                )
            }
    }
}
