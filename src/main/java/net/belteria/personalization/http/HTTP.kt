/*
 * Sends the personalization backend requests through the common HTTPClient and turns each outcome
 * into a Result. Every endpoint builds its URL with join and ends in the core send. That send adds
 * a JSON Accept header, a Content-Type only when there is a body, and a bearer token only when one
 * is given. The get and typed send overloads just wrap JSON encoding and decoding around it.
 * Outcomes are mapped in order: transport error, non-success status, then decode error. Customer
 * calls first resolve the base URL from nullable parameters, while the other groups read
 * parameters.baseUrl directly.
 */
package net.belteria.personalization.http

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import net.belteria.common.error.CommonError
import net.belteria.common.error.CommonErrorCodes
import net.belteria.common.http.HTTPClient
import net.belteria.common.http.HTTPMethod
import net.belteria.common.http.HTTPRequest
import net.belteria.common.http.NotConnectedToInternetException
import net.belteria.common.http.ParametersBuilder
import net.belteria.common.http.SocketTimeoutException
import net.belteria.common.util.DateTime
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.BookingOnDemandTrip
import net.belteria.personalization.data.ChangePasswordData
import net.belteria.personalization.data.ChangePasswordDataResult
import net.belteria.personalization.data.ChangeSecurityQuestionParameter
import net.belteria.personalization.data.ChangeUserNameData
import net.belteria.personalization.data.ChangeUserNameResult
import net.belteria.personalization.data.DeleteUserProfileResponse
import net.belteria.personalization.data.FavourPaymethodData
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PairingKey
import net.belteria.personalization.data.PaymentAgreement
import net.belteria.personalization.data.PaymentData
import net.belteria.personalization.data.PaymentUpdateConfirmResponse
import net.belteria.personalization.data.PaymentUpdateResponse
import net.belteria.personalization.data.PersonalizationError
import net.belteria.personalization.data.PersonalizationErrorCodes
import net.belteria.personalization.data.UserPaymentProvider
import net.belteria.personalization.data.UserProfile
import net.belteria.personalization.data.UserStatus
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import net.belteria.personalization.data.registry.create_profile.request.CreateProfileRequestData
import net.belteria.personalization.util.ErrorException
import net.belteria.personalization.util.jsonPersonalizationParser
import personalization.api.TokenResultParameters

/**
 * The backend calls of the personalization library: OAuth2 tokens, payment, customer, identity
 * registry and booking-on-demand. Every call answers with a Result: the decoded answer, or a
 * failure carrying an [ErrorException] (no connection, time-out, an HTTP error status or a body
 * that does not decode).
 */
internal object HTTP {

    private fun join(base: String, path: String) = "${base.trimEnd('/')}/${path.trimStart('/')}"

    /**
     * decode receives the body text and the status code. This lets some calls answer the status,
     * or Unit, instead of a decoded body.
     */
    private suspend fun <T> send(
        method: HTTPMethod,
        url: String,
        accessToken: String?,
        body: String?,
        decode: (String, Int) -> T,
        contentType: String = "application/json",
    ): Result<T> {
        // Accept is JSON even for the form-encoded token requests.
        val headers = mutableMapOf("Accept" to "application/json")
        // Content-Type goes only with a body, so GET and the body-less DELETE send none.
        if (body != null) headers["Content-Type"] = contentType
        // A null token sends no Authorization header, as the OAuth2 token requests do.
        accessToken?.let { headers["Authorization"] = "Bearer $it" }
        // A failed transport returns early: no connection and time-out map to their common codes,
        // and any other throwable becomes InternalError.
        val response = HTTPClient.send(HTTPRequest(url, headers, method, body?.encodeToByteArray())).getOrElse { throwable ->
            val code = when (throwable) {
                is NotConnectedToInternetException -> CommonErrorCodes.NoInternetConnection.code
                is SocketTimeoutException -> CommonErrorCodes.RequestTimeOut.code
                else -> CommonErrorCodes.InternalError.code
            }
            // The throwable's message, or empty text when it has none, becomes the error message;
            // its type survives only as the code.
            return Result.failure(ErrorException(CommonError(code, throwable.message ?: "")))
        }
        // Any non-success status fails here, before decode runs, so error bodies are never parsed.
        if (!response.statusCode.isSuccessful) {
            // The error carries the numeric status as its code and the status with its text as its
            // message.
            return Result.failure(ErrorException(CommonError(response.statusCode.code, response.statusCode.codeWithMessage)))
        }
        // A missing body is passed as an empty string. JSON decoders then throw, which
        // recoverCatching turns into a failure, while the Unit and status decoders accept it.
        return runCatching { decode(response.body?.decodeToString() ?: "", response.statusCode.code) }.recoverCatching {
            // Any decode exception, whatever its type, becomes UnknownPersonalizationError with
            // the exception's message or empty text.
            throw ErrorException(PersonalizationError(PersonalizationErrorCodes.UnknownPersonalizationError.code, it.message ?: ""))
        }
    }

    /**
     * Plain GET: no body, so no Content-Type, and the status code is ignored by the decoder.
     */
    private suspend fun <T> get(url: String, accessToken: String?, serializer: DeserializationStrategy<T>): Result<T> =
        send(HTTPMethod.GET, url, accessToken, null, { body, _ -> jsonPersonalizationParser.decodeFromString(serializer, body) })

    /**
     * Overload for typed payloads: the payload is encoded with payloadSerializer as the JSON body,
     * and the answer is decoded with serializer.
     */
    private suspend fun <P, T> send(
        method: HTTPMethod,
        url: String,
        accessToken: String?,
        payload: P,
        payloadSerializer: SerializationStrategy<P>,
        serializer: DeserializationStrategy<T>,
    ): Result<T> = send(
        method, url, accessToken, jsonPersonalizationParser.encodeToString(payloadSerializer, payload),
        { body, _ -> jsonPersonalizationParser.decodeFromString(serializer, body) }
    )

    /** The base URL of the requests, or a failure when no request parameters are set. */
    private fun baseUrl(parameters: MainRequestParameters?): Result<String> =
        parameters?.baseUrl?.let { Result.success(it) } ?: Result.failure(
            ErrorException(PersonalizationError(PersonalizationErrorCodes.NoTokenRequestParameters.code, "No token request parameters set!"))
        )

    /** OAuth2 token end point of the identity provider (form-encoded POST). */
    object OAuth2 {

        /** The token answer as the provider sends it; the validity is turned into points in time. */
        @Serializable
        private class TokenResponse(
            @SerialName("access_token") val accessToken: String,
            @SerialName("expires_in") val expiresIn: Int = 0,
            @SerialName("refresh_token") val refreshToken: String? = null,
            @SerialName("refresh_expires_in") val refreshExpiresIn: Int? = null,
            @SerialName("token_type") val tokenType: String = "",
            @SerialName("scope") val scope: String = "",
            @SerialName("id_token") val idToken: String? = null,
            @SerialName("session_state") val sessionState: String? = null,
        ) {
            /**
             * Turns the provider's relative lifetimes into absolute points against the current
             * clock.
             */
            fun toTokenResultParameters(): TokenResultParameters {
                // Whole seconds since 1970, e.g. now 1700000000 and expires_in 300 give
                // validToInSecondsSince1970 1700000300.
                val now = DateTime().secondsSince1970.toInt()
                // refreshValidInSecondsSince1970 stays null when the answer has no
                // refresh_expires_in.
                return TokenResultParameters(
                    refreshToken = refreshToken,
                    token = accessToken,
                    expiresIn = expiresIn,
                    validToInSecondsSince1970 = now + expiresIn,
                    tokenType = tokenType,
                    scope = scope,
                    idToken = idToken,
                    sessionState = sessionState,
                    refreshExpiresIn = refreshExpiresIn,
                    refreshValidInSecondsSince1970 = refreshExpiresIn?.let { now + it },
                )
            }
        }

        // Posts the form as a form-encoded body without a bearer token. An answer lacking
        // access_token, the only field without a default, fails to decode and becomes
        // UnknownPersonalizationError.
        private suspend fun token(url: String, form: ParametersBuilder): Result<TokenResultParameters> =
            send(HTTPMethod.POST, url, null, form.toString(false), { body, _ ->
                jsonPersonalizationParser.decodeFromString(TokenResponse.serializer(), body).toTokenResultParameters()
            }, "application/x-www-form-urlencoded")

        // Token request built from a code-style payload; grant_type, client_id, redirect_uri and
        // code are always in the form.
        object AccessToken {
            // identifier is sent as client_id and codeRedirectUrl as redirect_uri.
            data class Payload(
                val grantType: String,
                val identifier: String,
                val secret: String,
                val codeRedirectUrl: String,
                val code: String,
                val provider: String?,
                val codeVerifier: String,
            )

            suspend fun get(payload: Payload, url: String): Result<TokenResultParameters> = token(url, ParametersBuilder().apply {
                append("grant_type", payload.grantType)
                append("client_id", payload.identifier)
                /**
                 * An empty secret leaves client_secret out of the form entirely.
                 */
                if (payload.secret.isNotEmpty()) append("client_secret", payload.secret)
                append("redirect_uri", payload.codeRedirectUrl)
                append("code", payload.code)
                /**
                 * provider is added only when it is non-null.
                 */
                payload.provider?.let { append("provider", it) }
                /**
                 * An empty codeVerifier leaves code_verifier out.
                 */
                if (payload.codeVerifier.isNotEmpty()) append("code_verifier", payload.codeVerifier)
            })
        }

        // Refresh request; grant_type is fixed to refresh_token whatever the payload holds.
        object RefreshToken {
            /**
             * Every field is nullable, and a null field is simply left out of the form.
             */
            data class Payload(
                val clientId: String?,
                val secret: String?,
                val refreshToken: String?,
            )

            suspend fun refresh(payload: Payload, url: String): Result<TokenResultParameters> = token(url, ParametersBuilder().apply {
                append("grant_type", "refresh_token")
                payload.clientId?.let { append("client_id", it) }
                /**
                 * The secret is also dropped when it is empty, which clientId and refreshToken are
                 * not.
                 */
                payload.secret?.takeIf { it.isNotEmpty() }?.let { append("client_secret", it) }
                payload.refreshToken?.let { append("refresh_token", it) }
            })
        }
    }

    /** Payment providers and payment data of the user. */
    object Payment {
        /**
         * The dollar sign is escaped so the URL keeps the literal OData option $expand.
         */
        suspend fun getPaymentProvider(parameters: MainRequestParameters, token: String): Result<List<UserPaymentProvider>> =
            get(join(parameters.baseUrl, "TicketShop/OData/UserPaymentProvider?\$expand=PaymentProvider"), token, ListSerializer(UserPaymentProvider.serializer()))

        /**
         * providerName is inserted into the path text as given.
         */
        suspend fun getPaymentData(parameters: MainRequestParameters, token: String, providerName: String): Result<PaymentData> =
            get(join(parameters.baseUrl, "TicketShop/Payment/PaymentData/$providerName"), token, PaymentData.serializer())

        /**
         * Sends "{}" as the body, so the request carries a JSON Content-Type.
         */
        suspend fun updatePaymentData(parameters: MainRequestParameters, token: String, providerName: String): Result<PaymentUpdateResponse> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "TicketShop/Payment/Update/$providerName"), token, "{}",
                { body, _ -> jsonPersonalizationParser.decodeFromString(PaymentUpdateResponse.serializer(), body) })

        /**
         * userId goes into the query string, while providerName stays in the path.
         */
        suspend fun confirmPaymentProvider(parameters: MainRequestParameters, token: String, userId: String, providerName: String): Result<PaymentUpdateConfirmResponse> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "TicketShop/Payment/Confirm/$providerName?userId=$userId"), token, "{}",
                { body, _ -> jsonPersonalizationParser.decodeFromString(PaymentUpdateConfirmResponse.serializer(), body) })

        /**
         * pairingID is inserted into the path text as given.
         */
        suspend fun getPaymentAgreement(parameters: MainRequestParameters, token: String, pairingID: String): Result<PaymentAgreement> =
            get(join(parameters.baseUrl, "TicketShop/Payment/PaymentAgreement/$pairingID"), token, PaymentAgreement.serializer())

        /**
         * The answer must be a JSON array; each element is decoded as a PairingKey.
         */
        suspend fun getPairingKey(parameters: MainRequestParameters, token: String): Result<List<PairingKey>> =
            get(join(parameters.baseUrl, "TicketShop/Payment/PairingKeys"), token, ListSerializer(PairingKey.serializer()))
    }

    /** Customer account of the ticket shop. */
    object Customer {
        /**
         * With null parameters, or parameters without a baseUrl, baseUrl yields
         * NoTokenRequestParameters and fold returns that failure without sending anything.
         */
        suspend fun paymentInfo(parameters: MainRequestParameters?, token: String): Result<AllPaymentInfoResult> =
            baseUrl(parameters).fold({ get(join(it, "TicketShop/Customer/AllPaymentInfos"), token, AllPaymentInfoResult.serializer()) }, { Result.failure(it) })

        suspend fun favourPaymethod(parameters: MainRequestParameters?, token: String, data: FavourPaymethodData): Result<FavourPaymethodResult> =
            baseUrl(parameters).fold({
                // The payload is encoded with FavourPaymethodData's serializer, and the answer is
                // decoded as FavourPaymethodResult.
                send(HTTPMethod.POST, join(it, "TicketShop/Customer/FavourPaymethod"), token, data, FavourPaymethodData.serializer(), FavourPaymethodResult.serializer())
            }, { Result.failure(it) })

        suspend fun deactivate(parameters: MainRequestParameters?, token: String, data: DeactivationData): Result<DeactivationResult> =
            baseUrl(parameters).fold({
                // The same fold applies, so deactivation is never sent without a base URL.
                send(HTTPMethod.POST, join(it, "TicketShop/Customer/Deactivate"), token, data, DeactivationData.serializer(), DeactivationResult.serializer())
            }, { Result.failure(it) })

        suspend fun confirmMarketing(parameters: MainRequestParameters?, token: String, data: MarketingData): Result<MarketingResult> =
            baseUrl(parameters).fold({
                // The answer is decoded as MarketingResult, and a success status with an empty
                // body still fails to decode.
                send(HTTPMethod.POST, join(it, "TicketShop/Customer/ConfirmMarketing"), token, data, MarketingData.serializer(), MarketingResult.serializer())
            }, { Result.failure(it) })
    }

    /** The user's profile in the identity registry. */
    object Profile {
        /**
         * The profile is read from the Identity OData path, while the status below comes from
         * TicketShop, both on the same baseUrl.
         */
        suspend fun getUserProfile(parameters: MainRequestParameters, token: String): Result<UserProfile> =
            get(join(parameters.baseUrl, "Identity/OData/UserProfile"), token, UserProfile.serializer())

        /**
         * Answers the user's status decoded as UserStatus; a body that does not decode becomes a
         * failure.
         */
        suspend fun getUserStatus(parameters: MainRequestParameters, token: String): Result<UserStatus> =
            get(join(parameters.baseUrl, "TicketShop/OData/UserStatus"), token, UserStatus.serializer())

        /**
         * The decoder ignores the answer, so any success status yields Unit; id travels in the
         * query string.
         */
        suspend fun updateUserProfile(parameters: MainRequestParameters, token: String, id: String, userProfile: UserProfile): Result<Unit> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "Identity/Registry/UpdateProfile?id=$id"), token,
                jsonPersonalizationParser.encodeToString(UserProfile.serializer(), userProfile), { _, _ -> })

        /**
         * ChangeUserNameData is reused as the body: name, password, parameters.client and null for
         * its fourth field.
         */
        suspend fun deleteUserProfile(parameters: MainRequestParameters, token: String, name: String, password: String): Result<DeleteUserProfileResponse> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "Identity/Registry/Delete"), token,
                jsonPersonalizationParser.encodeToString(ChangeUserNameData.serializer(), ChangeUserNameData(name, password, parameters.client, null)),
                { body, _ -> jsonPersonalizationParser.decodeFromString(DeleteUserProfileResponse.serializer(), body) })

        /**
         * The data is sent as given and the answer is decoded as ChangeUserNameResult.
         */
        suspend fun changeUserName(parameters: MainRequestParameters, token: String, data: ChangeUserNameData): Result<ChangeUserNameResult> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "Identity/Registry/ChangeUserName"), token, data, ChangeUserNameData.serializer(), ChangeUserNameResult.serializer())

        /**
         * Same shape as changeUserName, with the password data and result types.
         */
        suspend fun changePassword(parameters: MainRequestParameters, token: String, data: ChangePasswordData): Result<ChangePasswordDataResult> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "Identity/Registry/ChangePassword"), token, data, ChangePasswordData.serializer(), ChangePasswordDataResult.serializer())

        /**
         * The id is written into the OData key with an L suffix, e.g. "42" gives
         * UserProperty(42L). PATCH succeeds with Unit on any success status.
         */
        suspend fun changeSecurityQuestion(parameters: MainRequestParameters, token: String, userPropertyId: String, data: ChangeSecurityQuestionParameter): Result<Unit> =
            send(HTTPMethod.PATCH, join(parameters.baseUrl, "Identity/OData/UserProperty(${userPropertyId}L)"), token,
                jsonPersonalizationParser.encodeToString(ChangeSecurityQuestionParameter.serializer(), data), { _, _ -> })

        /** Answers the HTTP status of the refresh. */
        suspend fun refreshProfile(url: String, token: String): Result<Int> =
            send(HTTPMethod.POST, join(url, "Identity/Registry/RefreshProfile"), token, "{}", { _, status -> status })

        /** Answers the HTTP status of the creation. */
        suspend fun createProfile(url: String, token: String, data: CreateProfileRequestData): Result<Int> =
            send(HTTPMethod.POST, join(url, "Identity/Registry/CreateProfile"), token,
                jsonPersonalizationParser.encodeToString(CreateProfileRequestData.serializer(), data), { _, status -> status })
    }

    /** Booking-on-demand trips of the user. */
    object BookingOnDemand {
        /**
         * minDate is placed verbatim into the filter text "TripDate ge minDate", and the trips'
         * TripProperty is expanded.
         */
        suspend fun get(parameters: MainRequestParameters, token: String, minDate: String): Result<List<BookingOnDemandTrip>> =
            get(join(parameters.baseUrl, "TicketShop/OData/BookingOnDemandTrip?\$expand=TripProperty&\$filter=TripDate ge $minDate"), token,
                ListSerializer(BookingOnDemandTrip.serializer()))

        /**
         * Posts the trip and returns the trip the server answers with, decoded with the same
         * serializer.
         */
        suspend fun add(parameters: MainRequestParameters, token: String, trip: BookingOnDemandTrip): Result<BookingOnDemandTrip> =
            send(HTTPMethod.POST, join(parameters.baseUrl, "TicketShop/OData/BookingOnDemandTrip"), token, trip, BookingOnDemandTrip.serializer(), BookingOnDemandTrip.serializer())

        /**
         * DELETE without a body, hence without Content-Type. tripId sits unquoted in the OData
         * key, and any success status yields Unit.
         */
        suspend fun delete(parameters: MainRequestParameters, token: String, tripId: String): Result<Unit> =
            send(HTTPMethod.DELETE, join(parameters.baseUrl, "TicketShop/OData/BookingOnDemandTrip($tripId)"), token, null, { _, _ -> })
    }
}
