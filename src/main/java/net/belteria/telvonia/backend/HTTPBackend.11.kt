package net.belteria.telvonia.backend

import net.belteria.telvonia.ErrorException
import net.belteria.telvonia.error
import net.belteria.telvonia.api.API
import net.belteria.telvonia.data.Capabilities
import net.belteria.telvonia.data.Contact
import net.belteria.telvonia.data.OperatingArea
import net.belteria.telvonia.data.OperatingAreaCapabilities
import net.belteria.telvonia.data.Provider
import net.belteria.telvonia.data.RentalState
import net.belteria.telvonia.http.ActiveRentals
import net.belteria.telvonia.http.ActiveReservations
import net.belteria.telvonia.http.Booking
import net.belteria.telvonia.http.CancelReservation
import net.belteria.telvonia.http.CanceledReservation
import net.belteria.telvonia.http.CommonOption
import net.belteria.telvonia.http.Costs
import net.belteria.telvonia.http.CreateRentalOrder
import net.belteria.telvonia.http.CreateReservation
import net.belteria.telvonia.http.DetailedRentalOrder
import net.belteria.telvonia.http.DetailedReservation
import net.belteria.telvonia.http.EndRent
import net.belteria.telvonia.http.HistoricRentals
import net.belteria.telvonia.http.Location
import net.belteria.telvonia.http.Open
import net.belteria.telvonia.http.PauseRent
import net.belteria.telvonia.http.Register
import net.belteria.telvonia.http.Rent
import net.belteria.telvonia.http.RentalProvider
import net.belteria.telvonia.http.Reservation
import net.belteria.telvonia.http.State
import net.belteria.telvonia.http.UnpauseRent
import net.belteria.telvonia.http.Unregister
import net.belteria.telvonia.http.UpdateUid
import net.belteria.telvonia.http.Vehicle

/**
 * Register and Unregister only send the provider id; their response mappers return Unit on
 * success.
 */
fun API.Register.Request.convert(): Register.Payload =
    Register.Payload(
        rentalProviderId = this.providerId,
    )

/**
 * Any failure that is not an ErrorException makes the cast throw ClassCastException out of this
 * function instead of yielding a failed Result; every ...2PublicApi mapper here shares this rule.
 */
fun RegisterResponse2PublicApi(
    result: Result<Unit>
): Result<Unit> = result.fold(
    onSuccess = {
        Result.success(Unit)
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.Unregister.Request.convert(): Unregister.Payload =
    Unregister.Payload(
        rentalProviderId = this.providerId,
    )

fun UnregisterResponse2PublicApi(
    result: Result<Unit>
): Result<Unit> = result.fold(
    onSuccess = {
        Result.success(Unit)
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.UpdateUid.Request.convert(): UpdateUid.Payload =
    UpdateUid.Payload(
        rentalProviderId = this.providerId,
        uid = this.uid,
    )

/**
 * A null orderId still produces the option, with the text "null", because toString is called on
 * the nullable value.
 */
fun API.Rent.Request.convert(): Rent.Payload =
    Rent.Payload(
        vehicleId = this.vehicleId,
        location = this.location?.convert(),
        providerId = this.providerId,
        reservationId = this.reservationId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
        // the order id is passed to the provider as a common option
        commonOptions = listOf(
            CommonOption(
                name = "RentalOrderId",
                value = this.orderId.toString()
            )
        ),
    )

/**
 * The public Location is copied field by field, so the id, name and coordinate reach the backend
 * unchanged.
 */
fun net.belteria.telvonia.data.Location.convert(): Location =
    Location(
        id = this.id,
        name = this.name,
        coord = this.coord,
    )

/**
 * Success requires a non-null booking; the !! throws NullPointerException from inside fold, so the
 * caller sees a thrown exception rather than a failed Result.
 */
fun RentResponse2PublicApi(
    result: Result<Rent.Response>
): Result<API.Rent.Response> = result.fold(
        onSuccess = {
            Result.success(API.Rent.Response(it.booking!!.convert()))
        },
        onFailure = {
            Result.error((it as ErrorException).error)
        }
    )

fun API.Open.Request.convert(): Open.Payload =
    Open.Payload(
        vehicleId = this.vehicleId,
        providerId = this.providerId,
        orderId = this.orderId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
    )

/**
 * Success requires a non-null booking, just as in RentResponse2PublicApi.
 */
fun OpenResponse2PublicApi(
    result: Result<Open.Response>
): Result<API.Open.Response> = result.fold(
    onSuccess = {
        Result.success(API.Open.Response(it.booking!!.convert()))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The public request's externalRentalId and an optional end location are passed on, so the backend
 * can match the provider's rental.
 */
fun API.EndRent.Request.convert(): EndRent.Payload =
    EndRent.Payload(
        providerId = this.providerId,
        orderId = this.orderId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
        externalRentalId = this.externalRentalId,
        location = this.location?.convert(),
    )

/**
 * Success requires a non-null booking, just as in RentResponse2PublicApi.
 */
fun EndRentResponse2PublicApi(
    result: Result<EndRent.Response>
): Result<API.EndRent.Response> = result.fold(
    onSuccess = {
        Result.success(API.EndRent.Response(it.booking!!.convert()))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * State needs no order id; the vehicle is identified by vehicleId together with the optional
 * operating area.
 */
fun API.State.Request.convert(): State.Payload =
    State.Payload(
        providerId = this.providerId,
        vehicleId = this.vehicleId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
    )

/**
 * Only the vehicle status and type are passed on from the backend state.
 */
fun SateResponse2PublicApi(
    result: Result<State.Response>
): Result<API.State.Response> = result.fold(
    onSuccess = {
        Result.success(API.State.Response(
            vehicleStatus = it.state.status,
            vehicleType = it.state.type,
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.CreateRentalOrder.Request.convert(): CreateRentalOrder.Payload = CreateRentalOrder.Payload(
    providerId = this.providerId,
    canceled = this.isCanceled,
    paymentId = this.paymentId,
    orderId = this.orderId,
    payStatus = this.payStatus,
)

/**
 * The backend's rentalOrderId comes back as orderId, together with any redirect URL.
 */
fun CreateOrderResponse2PublicApi(
    result: Result<CreateRentalOrder.Response>
): Result<API.CreateRentalOrder.Response> = result.fold(
    onSuccess = {
        Result.success(API.CreateRentalOrder.Response(
            orderId = it.rentalOrderId,
            redirectUrl = it.redirectUrl,
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The public coord field is sent as location, so no id or name goes with it here, unlike the
 * Location used by Rent and EndRent.
 */
fun API.PauseRent.Request.convert(): PauseRent.Payload =
    PauseRent.Payload(
        providerId = this.providerId,
        orderId = this.orderId,
        location = this.coord,
    )

/**
 * Success requires a non-null booking, just as in RentResponse2PublicApi.
 */
fun PauseRentResponse2PublicApi(
    result: Result<PauseRent.Response>
): Result<API.PauseRent.Response> = result.fold(
    onSuccess = {
        Result.success(API.PauseRent.Response(
            booking = it.booking!!.convert()
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.UnpauseRent.Request.convert(): UnpauseRent.Payload =
    UnpauseRent.Payload(
        providerId = this.providerId,
        orderId = this.orderId,
    )

/**
 * Success requires a non-null booking, just as in RentResponse2PublicApi.
 */
fun UnpauseRentResponse2PublicApi(
    result: Result<UnpauseRent.Response>
): Result<API.UnpauseRent.Response> = result.fold(
    onSuccess = {
        Result.success(API.UnpauseRent.Response(
            booking = it.booking!!.convert()
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.HistoricRentals.Request.convert(): HistoricRentals.Payload =
    HistoricRentals.Payload(
        providerIds = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index,
    )

/**
 * A null bookings list from the backend maps to an empty list, so an empty history and a missing
 * field look the same to the caller.
 */
fun HistoricRentalsResponse2PublicApi(
    result: Result<HistoricRentals.Response>
): Result<API.HistoricRentals.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.HistoricRentals.Response(
                bookings = response.bookings.orEmpty().map { it.convert() }
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The raw rental state goes through RentalState.fromValue, so values it does not know are handled
 * by that function, not here; the nested provider, places, vehicle and costs are each converted by
 * their own mappers.
 */
fun Booking.convert(): net.belteria.telvonia.data.Booking =
    net.belteria.telvonia.data.Booking(
        id = this.id,
        rentalProvider = this.rentalProvider.convert(),
        externalRentalCode = this.externalRentalCode,
        externalRentalId = this.externalRentalId,
        origin = this.origin?.convert(),
        destination = this.destination?.convert(),
        vehicle = this.vehicle?.convert(),
        rentalState = RentalState.fromValue(this.rentalState),
        startingTime = this.startingTime,
        endingTime = this.endingTime,
        costs = this.costs?.convert(),
    )

/**
 * A vehicle with neither area id nor name gets no operating area; a missing vehicle id becomes an
 * empty string rather than null.
 */
fun Vehicle.convert(): net.belteria.telvonia.data.Vehicle {
    val areaId = operatingAreaId
    val areaName = operatingAreaName
    // an operating area is only set when the vehicle carries an id or a name for it
    val operatingArea = if (areaId != null || areaName != null) {
        // The area is built when only the name is known, so its id may be empty; for example, a
        // null id with the name "North" gives OperatingArea(id = "", name = "North").
        OperatingArea(
            id = areaId ?: "",
            name = areaName
        )
    } else null
    return net.belteria.telvonia.data.Vehicle(
        vehicleId = this.id ?: "",
        vehicleType = this.vehicleType,
        operatingArea = operatingArea,
    )
}

fun Costs.convert(): net.belteria.telvonia.data.Costs =
    net.belteria.telvonia.data.Costs(
        currencyCode = this.currency,
        netPrice = this.netPrice,
        vatRate = this.vatRate,
        grossPrice = this.grossPrice,
        vat = this.vat
    )

fun Location.convert(): net.belteria.telvonia.data.Location =
    net.belteria.telvonia.data.Location(
        id = this.id,
        name = this.name,
        coord = this.coord,
    )

fun API.ActiveRentals.Request.convert(): ActiveRentals.Payload =
    ActiveRentals.Payload(
        providerIds = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index,
    )

/**
 * Null bookings map to an empty list, matching HistoricRentalsResponse2PublicApi.
 */
fun ActiveRentals2PublicApi(
    result: Result<ActiveRentals.Response>
): Result<API.ActiveRentals.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.ActiveRentals.Response(
                bookings = response.bookings.orEmpty().map { it.convert() }
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

private fun API.CancelReservation.Request.convert(): CancelReservation.Payload =
    CancelReservation.Payload(
        providerId = this.providerId,
        reservationId = this.reservationId,
    )

/**
 * A success with no canceledReservation throws at the !! instead of failing the Result.
 */
private fun CancelReservationResponse2PublicApi(
    result: Result<CancelReservation.Response>
): Result<API.CancelReservation.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.CancelReservation.Response(
                canceledReservation = response.canceledReservation!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

private fun CanceledReservation.convert(): net.belteria.telvonia.data.CanceledReservation =
    net.belteria.telvonia.data.CanceledReservation(
        bookingId = this.bookingId,
    )

private fun API.ActiveReservations.Request.convert(): ActiveReservations.Payload =
    ActiveReservations.Payload(
        providerIds = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index,
    )

/**
 * Unlike the rental lists, a null reservations list is not read as empty here; the !! throws
 * instead of returning an empty list.
 */
private fun ActiveReservationsResponse2PublicApi(
    result: Result<ActiveReservations.Response>
): Result<API.ActiveReservations.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.ActiveReservations.Response(
                reservations = response.reservations!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

private fun List<Reservation>.convert(): List<net.belteria.telvonia.data.Reservation> =
    map { it.convert() }

private fun Reservation.convert(): net.belteria.telvonia.data.Reservation =
    net.belteria.telvonia.data.Reservation(
        id = this.id,
        placeId = this.placeId,
        placeName = this.placeName,
        vehicleCount = this.vehicleCount,
        rentalProvider = this.rentalProvider.convert(),
        reservationType = this.reservationType,
        reservationState = this.reservationState,
        startsOn = this.startsOn,
        expiresOn = this.expiresOn,
    )

/**
 * The public orderId is sent as rentalOrderId.
 */
fun API.DetailedRentalOrder.Request.convert(): DetailedRentalOrder.Payload =
    DetailedRentalOrder.Payload(
        providerId = this.providerId,
        rentalOrderId = this.orderId,
    )

/**
 * A success with no rentalOrder throws at the !! instead of failing the Result.
 */
fun DetailedRentalOrderResponse2PublicApi(
    result: Result<DetailedRentalOrder.Response>
): Result<API.DetailedRentalOrder.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.DetailedRentalOrder.Response(
                rentalOrder = response.rentalOrder!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.DetailedReservation.Request.convert(): DetailedReservation.Payload =
    DetailedReservation.Payload(
        providerId = this.providerId,
        reservationId = this.reservationId,
    )

/**
 * A success with no reservation throws at the !! instead of failing the Result.
 */
fun DetailedReservationResponse2PublicApi(
    result: Result<DetailedReservation.Response>
): Result<API.DetailedReservation.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.DetailedReservation.Response(
                reservation = response.reservation!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The arguments are passed by position, so their order must follow the CreateReservation.Payload
 * constructor; swapping two parameters of the same type there would compile and still mix up the
 * values.
 */
private fun API.CreateReservation.Request.convert(): CreateReservation.Payload =
    CreateReservation.Payload(
        this.placeId,
        this.start,
        this.end,
        this.vehicleId,
        this.vehicleCount,
        this.rentalProviderId,
        this.operatingAreaId,
        this.operatingAreaName,
    )

/**
 * A success with no reservation throws at the !! instead of failing the Result.
 */
private fun CreateReservationResponse2PublicApi(
    result: Result<CreateReservation.Response>
): Result<API.CreateReservation.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.CreateReservation.Response(
                reservation = response.reservation!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun RentalProviders2PublicApi(
    result: Result<List<RentalProvider>>
): Result<List<Provider>> = result.fold(
    onSuccess = { providers ->
        Result.success(providers.map { it.convert() })
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * A missing provider id or name becomes an empty string, so a provider without an id cannot be
 * told apart from one whose id is empty.
 */
fun RentalProvider.convert(): Provider =
    Provider(
        rentalProviderId = this.rentalProviderId ?: "",
        rentalProviderName = this.rentalProviderName ?: "",
        customerType = this.customerType,
        active = this.active,
        capabilities = this.capabilities.convert()
    )

/**
 * Each operating area keeps its own capability set, so a provider can support different actions
 * per area.
 */
fun RentalProvider.Capabilities.convert(): Capabilities =
    Capabilities(
        register = this.register,
        unregister = this.unregister,
        operatingAreaCapabilities =
        this.operatingAreaCapabilities
            .map { it.convert() }
    )

/**
 * Every capability flag is copied one to one, and the contact stays null when the area has none.
 */
fun RentalProvider.OperatingAreaCapabilities.convert(): OperatingAreaCapabilities =
    OperatingAreaCapabilities(
        operatingAreaId = this.operatingAreaId,
        rent = this.rent,
        endRent = this.endRent,
        pause = this.pause,
        unpause = this.unpause,
        state = this.state,
        activeRentals = this.activeRentals,
        open = this.open,
        updateReservation = this.updateReservation,
        reservation = this.reservation,
        reservationDuration = this.reservationDuration,
        reservationVehicleMaxCount = this.reservationVehicleMaxCount,
        cancelReservation = this.cancelReservation,
        updateUidCard = this.updateUidCard,
        locationTransfer = this.locationTransfer,
        contact = this.contact?.convert(),
    )

fun RentalProvider.Contact.convert(): Contact =
    Contact(
        email = this.email,
        phone = this.phone,
        termsOfCondition = this.termsOfCondition,
    )
