/*
 * Defines the client contract, in which each request method is a suspend call returning a Result
 * that holds either a value or an Error. Configuration is decoded from JSON through the shared
 * getJson() instance. Result.toJson writes only the fields that are non-null. It reads
 * valueSerializer, so that serializer must be set before toJson is called on a result that has a
 * value.
 */
package net.belteria.telvonia

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement

import net.belteria.telvonia.api.API
import net.belteria.telvonia.data.Provider

interface TelvoNia {

    @Serializable
    data class Configuration(
        val baseUrl: String,
        val enableLogging: Boolean = false,
        val enableCaching: Boolean = true,
        val useMockBackend: Boolean = false,
    ) {
        companion object {
            /**
             * Fields missing from the JSON take the defaults above, but baseUrl has no default and
             * must be present.
             */
            fun fromJson(json: String): Configuration {
                return getJson().decodeFromString(json)
            }
        }

    }

    @Serializable
    class Result<T>(
        val value: T?,
        val error: Error?
    ) {

        companion object {
            fun <T> success(value: T) = Result(value, null)
            /**
             * T must be given explicitly, since no argument lets the compiler infer it.
             */
            fun <T> error(error: Error) = Result<T>(null, error)
        }

        /**
         * Success is judged only by error being null, so a successful Result can still carry a
         * null value when T is nullable.
         */
        fun isSuccessful() = error == null
        fun isError() = error != null

        fun toJson(): String {
            val builder = buildJsonObject {
                // A null value is left out, so a successful Result with a null value becomes "{}".
                value?.let {
                    // This is the only read of valueSerializer, and it throws if the serializer
                    // was never initialized.
                    put("value", getJson().encodeToJsonElement(valueSerializer, it))
                }
                error?.let {
                    put("error", getJson().encodeToJsonElement(it))
                }
            }
            return builder.toString()
        }

        /**
         * This is set after construction, for example by toResult, and is needed only when value
         * is non-null.
         */
        internal lateinit var valueSerializer: KSerializer<T>

    }

    suspend fun register(data: API.Register.Request): Result<Unit>
    suspend fun unregister(data: API.Unregister.Request): Result<Unit>
    suspend fun open(data: API.Open.Request): Result<API.Open.Response>

    suspend fun state(data: API.State.Request): Result<API.State.Response>

    suspend fun activeRentals(data: API.ActiveRentals.Request): Result<API.ActiveRentals.Response>
    suspend fun historicRentals(data: API.HistoricRentals.Request): Result<API.HistoricRentals.Response>

    suspend fun activeReservations(data: API.ActiveReservations.Request): Result<API.ActiveReservations.Response>
    suspend fun detailedReservation(data: API.DetailedReservation.Request): Result<API.DetailedReservation.Response>
    suspend fun createReservation(data: API.CreateReservation.Request): Result<API.CreateReservation.Response>
    suspend fun cancelReservation(data: API.CancelReservation.Request): Result<API.CancelReservation.Response>

    suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): Result<API.DetailedRentalOrder.Response>
    suspend fun createRentalOrder(data: API.CreateRentalOrder.Request): Result<API.CreateRentalOrder.Response>

    suspend fun rentalProviders(): Result<List<Provider>>
    suspend fun userRentalProviders(): Result<List<Provider>>

    suspend fun rent(data: API.Rent.Request): Result<API.Rent.Response>
    suspend fun pauseRental(data: API.PauseRent.Request): Result<API.PauseRent.Response>
    suspend fun unpauseRental(data: API.UnpauseRent.Request): Result<API.UnpauseRent.Response>
    suspend fun endRent(data: API.EndRent.Request): Result<API.EndRent.Response>

    suspend fun setUid(uid: String): Result<Unit>
    suspend fun getUid(): Result<String>

    /**
     * Unlike the request methods, the token accessors are plain synchronous calls.
     */
    fun getToken(): String
    fun setToken(token: String)
}
