/*
 * Builds the JSON strings that carry personalization results, such as login, payment, profile,
 * trip and marketing outcomes, to the receiving side. Each public method fills a fresh org.json
 * JSONObject with up to three keys: RESULT for the payload, ERROR for the error and CODE for a
 * status number. Most payloads are first turned into a JSON string with kotlinx.serialization. The
 * compact text of that object is then handed to addTypeToJson, which wraps it once more as a
 * string under "data". No state is shared between calls, and no method depends on another having
 * run first.
 */
package net.belteria.personalization_plugin

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.belteria.common.error.BelteriaError
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.BookingOnDemandTrip
import net.belteria.personalization.data.ChangePasswordDataResult
import net.belteria.personalization.data.ChangeUserNameResult
import net.belteria.personalization.data.DeleteUserProfileResponse
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.LoginParameters
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PairingKey
import net.belteria.personalization.data.PaymentAgreement
import net.belteria.personalization.data.PaymentData
import net.belteria.personalization.data.PaymentUpdateConfirmResponse
import net.belteria.personalization.data.PaymentUpdateResponse
import net.belteria.personalization.data.UserPaymentProvider
import net.belteria.personalization.data.UserProfile
import net.belteria.personalization.data.UserStatus
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import org.json.JSONObject

/**
 * The class has no state of its own; every member sits in the companion object, so callers use
 * JsonConverterHelper.convertX(...) without creating an instance.
 */
class JsonConverterHelper {
    companion object {
        /**
         * These are the keys of the inner object. They are public, so the receiving side can read
         * the same names instead of repeating the literals.
         */
        const val CODE = "CODE"
        const val RESULT = "RESULT"
        const val ERROR = "ERROR"

        /**
         * The output has the same shape as convertLoginResultToJson, but no CODE key is ever
         * written.
         */
        fun convertTokenRefreshmentResultToJson(
            parameters: LoginParameters?,
            error: BelteriaError?,
        ): String {
            // A new object is built on every call, so concurrent calls share nothing.
            val rootObject = JSONObject()

            if (parameters != null) {
                // Json.encodeToString returns a String, so RESULT holds escaped JSON text rather
                // than a nested object, and the receiver must parse it again. The default Json
                // instance leaves out properties that equal their declared defaults. A
                // SerializationException from this call leaves the method with no output.
                rootObject.put(
                    RESULT,
                    Json.encodeToString(parameters)
                )
            }

            // Nothing makes RESULT and ERROR exclusive; when a caller passes both, both keys
            // appear.
            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            // Every converter ends with this wrap. The string is never returned unwrapped.
            return addTypeToJson(json)
        }

        /**
         * Each argument adds its key only when it is non-null. For example, (null, 401, null)
         * gives an inner object of {"CODE":401}, and after wrapping the output is
         * {"data":"{\"CODE\":401}"}.
         */
        fun convertLoginResultToJson(
            parameters: LoginParameters?,
            code: Int?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (parameters != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(parameters)
                )
            }

            // When code is null, the key is left out. Receivers must treat a missing CODE as no
            // code, not as zero.
            if (code != null) {
                rootObject.put(
                    CODE,
                    code
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * CODE is a non-null Int here and is always written, even when parameters is null. This
         * method has no ERROR path.
         */
        fun convertLoginStatusToJson(
            parameters: LoginParameters?,
            code: Int,
        ): String {
            val rootObject = JSONObject()

            rootObject.put(
                CODE,
                code
            )

            if (parameters != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(parameters)
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * A list is encoded as a JSON array string. An empty list still writes RESULT as "[]",
         * which is different from a null list, where the key is left out.
         */
        fun convertUserPaymentProviderResultToJson(
            dataList: List<UserPaymentProvider>?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (dataList != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(dataList)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertUserPaymentDataResultToJson(
            paymentData: PaymentData?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            // This payload goes through PaymentData's own toJson() and not kotlinx.serialization.
            // Its value type and layout therefore follow that method rather than the Json instance
            // used elsewhere.
            if (paymentData != null) {
                rootObject.put(
                    RESULT,
                    paymentData.toJson()
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The update result and the update-confirm result below use the same optional RESULT and
         * ERROR layout, each serialized from its own response type.
         */
        fun convertUserPaymentUpdateResultToJson(
            response: PaymentUpdateResponse?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (response != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(response)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertUserPaymentUpdateConfirmResultToJson(
            response: PaymentUpdateConfirmResponse?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (response != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(response)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The payment agreement travels as a single encoded object under RESULT, or is left out
         * when it is null.
         */
        fun convertPaymentAgreementResultToJson(
            paymentAgreement: PaymentAgreement?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (paymentAgreement != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(paymentAgreement)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The pairing keys are encoded as one array string. Their order in the array follows the
         * order of the given list.
         */
        fun convertPairingKeysResultToJson(
            pairingKeys: List<PairingKey>?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (pairingKeys != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(pairingKeys)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The user profile and user status converters differ only in the serializable type they
         * encode.
         */
        fun convertUserProfileResultToJson(userProfile: UserProfile?, error: BelteriaError?): String {
            val rootObject = JSONObject()

            if (userProfile != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(userProfile)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertUserStatusResultToJson(userStatus: UserStatus?, error: BelteriaError?): String {
            val rootObject = JSONObject()

            if (userStatus != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(userStatus)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The delete response is serialized like any other payload. Success or failure is judged
         * by the receiver from RESULT and ERROR.
         */
        fun convertDeleteUserProfileResultToJson(
            userProfileResponse: DeleteUserProfileResponse?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (userProfileResponse != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(userProfileResponse)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * This converter sends an array of trips, while convertBookingOnDemandAddTripResultToJson
         * sends one trip object. Receivers must expect an array here and an object there under the
         * same key.
         */
        fun convertBookingOnDemandTripResultToJson(
            trips: List<BookingOnDemandTrip>?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (trips != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(trips)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertBookingOnDemandAddTripResultToJson(
            trip: BookingOnDemandTrip?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (trip != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(trip)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertBookingOnDemandDeleteTripResultToJson(
            succeeded: Boolean,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            // RESULT is always written, and as a JSON boolean rather than a string. It is present
            // as false even when an error accompanies it.
            rootObject.put(
                RESULT,
                succeeded
            )

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The aggregate payment info result is encoded whole, with whatever nested structure its
         * serializer produces.
         */
        fun convertAllPaymentInfoResultToJson(
            data: AllPaymentInfoResult?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (data != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(data)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The favoured pay method, changed password and changed user name results below all follow
         * the optional RESULT and ERROR pattern.
         */
        fun convertFavourPaymethodResultToJson(
            favourPaymethodResult: FavourPaymethodResult?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (favourPaymethodResult != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(favourPaymethodResult)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertChangePasswordResultToJson(
            changePasswordResult: ChangePasswordDataResult?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (changePasswordResult != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(changePasswordResult)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertChangeUserNameResultToJson(
            changeUserNameResult: ChangeUserNameResult?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (changeUserNameResult != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(changeUserNameResult)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * Only ERROR can be set here. A null error yields an empty inner object, which after
         * wrapping is {"data":"{}"}.
         */
        fun convertErrorResultToJson(
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The deactivation result is encoded with kotlinx.serialization like the other payload
         * types.
         */
        fun convertDeactivationResultToJson(
            deactivationResult: DeactivationResult?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (deactivationResult != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(deactivationResult)
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        fun convertCreateProfileResultToJson(
            createProfileResult: Int?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            // The Int is stored as a JSON number, not as encoded text, so receivers read it
            // directly without a second parse.
            if (createProfileResult != null) {
                rootObject.put(
                    RESULT,
                    createProfileResult
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson()
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * This converter has no error parameter, so the output can hold only RESULT. A null
         * argument yields {"data":"{}"}.
         */
        fun convertMainRequestParamsToJson(
            parameters: MainRequestParameters?
        ): String {
            val rootObject = JSONObject()

            if (parameters != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(parameters)
                )
            }

            val json = rootObject.toString()
            return addTypeToJson(json)
        }

        /**
         * The marketing result uses the same optional RESULT and ERROR layout; the trailing commas
         * do not change the calls.
         */
        fun convertMarketingResultToJson(
            marketingResult: MarketingResult?,
            error: BelteriaError?,
        ): String {
            val rootObject = JSONObject()

            if (marketingResult != null) {
                rootObject.put(
                    RESULT,
                    Json.encodeToString(marketingResult),
                )
            }

            if (error != null) {
                rootObject.put(
                    ERROR,
                    error.toJson(),
                )
            }

            val json = rootObject.toString()

            return addTypeToJson(json)
        }

        /**
         * The inner JSON is stored as a plain string value, so its quotes are escaped. For
         * example, an inner {"RESULT":true} becomes {"data":"{\"RESULT\":true}"}, and a RESULT
         * that already held encoded text ends up escaped twice. The "data" key is a literal here,
         * not one of the companion constants.
         */
        private fun addTypeToJson(dataJson: String): String {
            val rootObject = JSONObject()
            rootObject.put(
                "data",
                dataJson
            )
            return rootObject.toString()
        }
    }
}
