/*
 * Groups the rental SDK's request and response models, one nested object per backend operation.
 * Every Request keeps the user's token as a @Transient constructor property with an empty default,
 * so it is never written to or read from JSON, and withToken returns a copy that holds the token.
 * Most Requests decode through getJson() in fromJson, which lets decode errors propagate instead
 * of returning null. Responses wrap the shared data types the backend returns.
 */
package net.belteria.telvonia.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import net.belteria.common.geo.Coordinate
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.telvonia.data.Booking
import net.belteria.telvonia.data.CanceledReservation
import net.belteria.telvonia.data.Location
import net.belteria.telvonia.data.OperatingArea
import net.belteria.telvonia.data.Reservation
import net.belteria.telvonia.getJson

/**
 * The public requests and responses of the rental SDK. The host sends each request as JSON
 * (fromJson); the SDK sets the user's token on it (withToken) before the backend call.
 */
object API {

    object Register {
        @Serializable
        data class Request(val providerId: String, @Transient val token: String = "") {
            /**
             * copy leaves the decoded request unchanged; because token is a constructor property,
             * equals and hashCode still compare it, so two requests that differ only in token are
             * not equal.
             */
            fun withToken(token: String) = copy(token = token)

            companion object {
                // Throws on malformed JSON or a missing providerId; after decoding, the token is
                // always the empty default because it is transient.
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }
    }

    /**
     * Same shape as Register, except that providerId is nullable, so the JSON may carry null for
     * it.
     */
    object Unregister {
        @Serializable
        data class Request(val providerId: String?, @Transient val token: String = "") {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }
    }

    /**
     * UpdateUid has no fromJson, so its Request is only built in code; providerId and uid are
     * required.
     */
    object UpdateUid {
        @Serializable
        data class Request(val providerId: String, val uid: String, @Transient val token: String = "") {
            fun withToken(token: String) = copy(token = token)
        }
    }

    /**
     * Every field except the token is nullable, so any of them may arrive as null.
     */
    object Rent {
        @Serializable
        data class Request(
            val vehicleId: String?,
            val location: Location?,
            val providerId: String?,
            val reservationId: String?,
            val operatingArea: OperatingArea?,
            val orderId: Long?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        /**
         * booking is non-nullable, so a response without it fails to decode.
         */
        @Serializable
        data class Response(val booking: Booking)
    }

    /**
     * Unlike Rent, providerId and orderId are required non-null fields, so JSON that lacks either
     * fails to decode.
     */
    object Open {
        @Serializable
        data class Request(
            val vehicleId: String?,
            val providerId: String,
            val orderId: Long,
            val operatingArea: OperatingArea?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val booking: Booking)
    }

    /**
     * orderId is the only required field; all the others may be null.
     */
    object EndRent {
        @Serializable
        data class Request(
            val providerId: String?,
            val orderId: Long,
            val operatingArea: OperatingArea?,
            val externalRentalId: String?,
            val location: Location?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val booking: Booking)
    }

    object State {
        @Serializable
        data class Request(
            val providerId: String?,
            val vehicleId: String?,
            val operatingArea: OperatingArea?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        /**
         * vehicleStatus comes back as a plain String and vehicleType as an Int, and both are
         * required.
         */
        @Serializable
        data class Response(val vehicleStatus: String, val vehicleType: Int)
    }

    /**
     * providerId and isCanceled are required; paymentId, orderId and payStatus may be null.
     */
    object CreateRentalOrder {
        @Serializable
        data class Request(
            val providerId: String,
            val isCanceled: Boolean,
            val paymentId: String?,
            val orderId: Long?,
            val payStatus: String?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        /**
         * orderId is non-null in the response even though the request's orderId may be null;
         * redirectUrl may be null.
         */
        @Serializable
        data class Response(val orderId: Long, val redirectUrl: String?)
    }

    /**
     * coord uses the common Coordinate type rather than Location.
     */
    object PauseRent {
        @Serializable
        data class Request(
            val providerId: String?,
            val orderId: Long,
            val coord: Coordinate?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val booking: Booking)
    }

    object UnpauseRent {
        @Serializable
        data class Request(val providerId: String?, val orderId: Long, @Transient val token: String = "") {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val booking: Booking)
    }

    /**
     * providerIds may be null; maxNumber and index are required Ints with no default.
     */
    object HistoricRentals {
        @Serializable
        data class Request(
            val providerIds: List<String>?,
            val maxNumber: Int,
            val index: Int,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val bookings: List<Booking>)
    }

    /**
     * Same fields as HistoricRentals plus forceReload, which has a default, so JSON may omit it
     * and it then decodes as false.
     */
    object ActiveRentals {
        /** forceReload skips the cached answer. */
        @Serializable
        data class Request(
            val providerIds: List<String>?,
            val maxNumber: Int,
            val index: Int,
            val forceReload: Boolean = false,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val bookings: List<Booking>)
    }

    /**
     * Same paging fields as HistoricRentals, answered with reservations rather than bookings.
     */
    object ActiveReservations {
        @Serializable
        data class Request(
            val providerIds: List<String>?,
            val maxNumber: Int,
            val index: Int,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val reservations: List<Reservation>)
    }

    /**
     * reservationId is an Int here, so the JSON value must fit in 32 bits; providerId is required.
     */
    object CancelReservation {
        @Serializable
        data class Request(val providerId: String, val reservationId: Int, @Transient val token: String = "") {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val canceledReservation: CanceledReservation)
    }

    object DetailedRentalOrder {
        @Serializable
        data class Request(val providerId: String?, val orderId: Long, @Transient val token: String = "") {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        /**
         * The order comes back under rentalOrder, typed as Booking.
         */
        @Serializable
        data class Response(val rentalOrder: Booking)
    }

    /**
     * Looks up one reservation by a Long reservationId; providerId may be null.
     */
    object DetailedReservation {
        @Serializable
        data class Request(val providerId: String?, val reservationId: Long, @Transient val token: String = "") {
            fun withToken(token: String) = copy(token = token)

            companion object {
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        @Serializable
        data class Response(val reservation: Reservation)
    }

    /**
     * Uses rentalProviderId instead of providerId; rentalProviderId, start, end and vehicleCount
     * are required, and the other fields may be null.
     */
    object CreateReservation {
        @Serializable
        data class Request(
            val placeId: String?,
            @Serializable(with = ISO8601DateTimeSerializer::class) val start: DateTime,
            @Serializable(with = ISO8601DateTimeSerializer::class) val end: DateTime,
            val vehicleId: String?,
            val vehicleCount: Int,
            val rentalProviderId: String,
            val operatingAreaId: String?,
            val operatingAreaName: String?,
            @Transient val token: String = "",
        ) {
            fun withToken(token: String) = copy(token = token)

            companion object {
                // start and end are read and written through ISO8601DateTimeSerializer, so the
                // JSON must hold them in that serializer's format.
                fun fromJson(json: String): Request = getJson().decodeFromString(serializer(), json)
            }
        }

        /**
         * Returns the created reservation as the same Reservation type that DetailedReservation
         * uses.
         */
        @Serializable
        data class Response(val reservation: Reservation)
    }
}
