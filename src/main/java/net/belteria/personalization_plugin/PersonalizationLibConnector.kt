/*
 * Bridges Flutter method-channel calls to the PersonalizationManager held in
 * personalizationController. Most calls run a manager operation in a GlobalScope coroutine, unpack
 * the Pair or Triple it returns, turn that into JSON with JsonConverterHelper and pass it to
 * result.success on the activity's UI thread. Errors travel inside that JSON, and no method here
 * calls result.error. The controller and activity fields must be set before calls arrive: a
 * missing controller yields null values (getLoginStatus throws instead), and a missing activity
 * leaves the result unanswered.
 */
package net.belteria.personalization_plugin

import android.app.Activity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.belteria.common.error.BelteriaError
import net.belteria.personalization.data.AllPaymentInfoResult
import net.belteria.personalization.data.BookingOnDemandTrip
import net.belteria.personalization.data.FavourPaymethodData
import net.belteria.personalization.data.FavourPaymethodResult
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.PaymentAgreement
import net.belteria.personalization.data.PaymentData
import net.belteria.personalization.data.PaymentUpdateConfirmResponse
import net.belteria.personalization.data.customer.deactivate.request.DeactivationData
import net.belteria.personalization.data.customer.deactivate.response.DeactivationResult
import net.belteria.personalization.data.customer.marketing.request.MarketingData
import net.belteria.personalization.data.customer.marketing.response.MarketingResult
import net.belteria.personalization.interfaces.PersonalizationManager
import kotlinx.serialization.json.Json
import net.belteria.personalization.data.ChangePasswordData
import net.belteria.personalization.data.ChangeSecurityQuestionParameter
import net.belteria.personalization.data.ChangeUserNameData
import net.belteria.personalization.data.UserProfile

/**
 * Each method reads personalizationController and activity at the moment it uses them, not when it
 * is called. If the activity is set or cleared while a coroutine is suspended, that change decides
 * whether the coroutine's answer is posted at all.
 */
class PersonalizationLibConnector {
    /**
     * Every call below goes through this as a safe call. While it is null, the arguments of those
     * calls are not evaluated, so no fromJson parsing happens, and the converters receive nulls.
     * getLoginStatus is the exception: it asserts non-null and throws.
     */
    var personalizationController: PersonalizationManager? = null
    /**
     * Used only for runOnUiThread, so MethodChannel.Result is answered on the main thread, which
     * Flutter's platform channels require.
     */
    var activity: Activity? = null
    var eventSink: EventChannel.EventSink? = null

    // region general functions
    fun setMainRequestParameters(parameters: MainRequestParameters) {
        // This sends no reply. While the controller is null the parameters are dropped without
        // notice.
        personalizationController?.setMainRequestParameters(parameters)
    }

    fun clearCache() {
        // Synchronous and without a reply, like setMainRequestParameters and logout.
        personalizationController?.clearCache()
    }

    fun getMainRequestParameters(result: MethodChannel.Result) {
        // This call is not launched in a coroutine. The manager is queried on the caller's thread,
        // and only the reply is posted to the UI thread.
        val parameters = personalizationController?.getMainRequestParameters()

        activity?.runOnUiThread {
            // parameters is null when no controller is set. The converter receives that null as
            // is.
            result.success(JsonConverterHelper.convertMainRequestParamsToJson(parameters))
        }
    }

    fun refreshToken(result: MethodChannel.Result) {
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default and belongs to no
        // lifecycle, so the suspended work carries on even if the activity is replaced or cleared
        // meanwhile.
        GlobalScope.launch {
            // The pair holds the refreshed login parameters first and an error second. Both become
            // null through the safe calls when the controller is missing.
            val resultPair = personalizationController?.refreshToken()
            val loginParameters = resultPair?.first
            val error = resultPair?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertTokenRefreshmentResultToJson(
                        loginParameters,
                        error
                    )
                )
            }
        }
    }


    // endregion general functions

    // region login/logout functions

    fun login(code: String, codeVerifier: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // login returns a Triple, not a Pair: parameters, the validity in seconds, then the
            // error. They are passed to the converter in that order.
            val loginResult = personalizationController?.login(code, codeVerifier)
            val loginParameters = loginResult?.first
            val validUntilInSeconds = loginResult?.second
            val error = loginResult?.third

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertLoginResultToJson(
                        loginParameters,
                        validUntilInSeconds,
                        error
                    )
                )
            }
        }
    }

    fun getLoginStatus(result: MethodChannel.Result) {
        // The !! turns a missing controller, or a null status, into a NullPointerException on the
        // caller's thread. Unlike every other method here, this one throws instead of answering
        // with nulls.
        val loginStatus = personalizationController?.getLoginStatus()!!
        activity?.runOnUiThread {
            // The pair's elements go to the converter in swapped order: second, then first.
            result.success(
                JsonConverterHelper.convertLoginStatusToJson(
                    loginStatus.second,
                    loginStatus.first
                )
            )
        }
    }

    fun logout() {
        // No reply is sent, so Dart gets no confirmation that logout ran.
        personalizationController?.logout()
    }

    // endregion login functions

    // region user functions

    fun requestUserProfile(result: MethodChannel.Result) {
        GlobalScope.launch {
            val requestUserProfile = personalizationController?.requestUserProfile();
            // first is the profile and second the BelteriaError. Both are null without a
            // controller, and the converter renders that case too.
            val userProfile = requestUserProfile?.first
            val error: BelteriaError? = requestUserProfile?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertUserProfileResultToJson(
                        userProfile,
                        error
                    )
                )
            }
        }
    }

    fun requestUserStatus(result: MethodChannel.Result) {
        GlobalScope.launch {
            // This follows the same pair shape as requestUserProfile: status first, error second.
            val requestUserStatus = personalizationController?.requestUserStatus();
            val userStatus = requestUserStatus?.first
            val error: BelteriaError? = requestUserStatus?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertUserStatusResultToJson(
                        userStatus,
                        error
                    )
                )
            }
        }
    }

    fun deleteUserProfile(name: String, password: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // name and password are forwarded to the manager unchanged. The first element of the
            // result is a deletion flag that reaches the converter still nullable, unlike the flag
            // in deleteBookingOnDemandTrip.
            val deleteUserProfileResult =
                personalizationController?.deleteUserProfile(name, password)
            val successfulDeleted = deleteUserProfileResult?.first
            val error: BelteriaError? = deleteUserProfileResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertDeleteUserProfileResultToJson(
                        successfulDeleted,
                        error
                    )
                )
            }
        }
    }

    // endregion user functions

    // region payment functions

    fun requestUserPaymentProvider(result: MethodChannel.Result) {
        GlobalScope.launch {
            // first holds the list of payment providers, and second any error from fetching it.
            val userPaymentProvider = personalizationController?.requestUserPaymentProvider()
            val providerList = userPaymentProvider?.first
            val error: BelteriaError? = userPaymentProvider?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertUserPaymentProviderResultToJson(
                        providerList,
                        error
                    )
                )
            }
        }
    }

    fun requestPaymentData(result: MethodChannel.Result) {
        GlobalScope.launch {
            // requestPaymentData on the Dart side maps to the manager's requestActivePaymentData.
            val userPaymentData = personalizationController?.requestActivePaymentData()
            val paymentData: PaymentData? = userPaymentData?.first
            val error: BelteriaError? = userPaymentData?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertUserPaymentDataResultToJson(
                        paymentData,
                        error
                    )
                )
            }
        }
    }

    fun requestPaymentUpdate(providerName: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // Dart's requestPaymentUpdate maps to the manager's requestUserPaymentUpdate, with the
            // provider name passed through unchanged.
            val providerPaymentUpdate =
                personalizationController?.requestUserPaymentUpdate(providerName)
            val paymentUpdate = providerPaymentUpdate?.first
            val error: BelteriaError? = providerPaymentUpdate?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertUserPaymentUpdateResultToJson(
                        paymentUpdate,
                        error
                    )
                )
            }
        }
    }

    fun requestPaymentConfirmUpdate(
        providerName: String,
        userId: String,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // The provider name and user id are forwarded in this order. The pair carries a
            // PaymentUpdateConfirmResponse first.
            val userPaymentUpdateConfirmResult =
                personalizationController?.requestUserPaymentUpdateConfirm(
                    providerName,
                    userId
                )
            val paymentUpdate: PaymentUpdateConfirmResponse? =
                userPaymentUpdateConfirmResult?.first
            val error: BelteriaError? = userPaymentUpdateConfirmResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertUserPaymentUpdateConfirmResultToJson(
                        paymentUpdate,
                        error
                    )
                )
            }
        }
    }

    fun requestPaymentAgreement(pairingId: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val paymentAgreementResult =
                personalizationController?.requestPaymentAgreement(pairingId)
            // Despite its name, paymentUpdate holds the PaymentAgreement fetched for the given
            // pairing id.
            val paymentUpdate: PaymentAgreement? =
                paymentAgreementResult?.first
            val error: BelteriaError? = paymentAgreementResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertPaymentAgreementResultToJson(
                        paymentUpdate,
                        error
                    )
                )
            }
        }
    }

    fun requestPairingKeys(result: MethodChannel.Result) {
        GlobalScope.launch {
            // This call takes no arguments. The pair carries the pairing keys first and an error
            // second, in the same shape as the other payment calls.
            val pairingKeysResult =
                personalizationController?.requestPairingKeys()
            val pairingKeys =
                pairingKeysResult?.first
            val error: BelteriaError? = pairingKeysResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertPairingKeysResultToJson(
                        pairingKeys,
                        error
                    )
                )
            }
        }
    }

    // endregion payment functions

    // region booking functions

    fun requestBookingOnDemandTrips(minDateTime: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val onDemandTripsResult =
                personalizationController?.requestBookingOnDemandTrips(minDateTime)
            val onDemandTrip: List<BookingOnDemandTrip>? =
                onDemandTripsResult?.first
            val error: BelteriaError? = onDemandTripsResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertBookingOnDemandTripResultToJson(
                        onDemandTrip,
                        error
                    )
                )
            }
        }

    }

    fun addBookingOnDemandTrip(tripObjectAsString: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val addBookingOnDemandTripResult =
                personalizationController?.addBookingOnDemandTrip(
                    BookingOnDemandTrip.fromJson(
                        tripObjectAsString
                    )!!
                )
            // The added trip as the manager returns it, which may differ from what was parsed from
            // the input.
            val onDemandTrip: BookingOnDemandTrip? =
                addBookingOnDemandTripResult?.first
            val error: BelteriaError? = addBookingOnDemandTripResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertBookingOnDemandAddTripResultToJson(
                        onDemandTrip,
                        error
                    )
                )
            }
        }
    }

    fun deleteBookingOnDemandTrip(tripId: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            val deleteBookingOnDemandTripResult =
                personalizationController?.deleteBookingOnDemandTrip(tripId)
            val success: Boolean? =
                deleteBookingOnDemandTripResult?.first
            val error: BelteriaError? = deleteBookingOnDemandTripResult?.second

            activity?.runOnUiThread {
                // A null flag (missing controller or null from the manager) is reported as false.
                result.success(
                    JsonConverterHelper.convertBookingOnDemandDeleteTripResultToJson(
                        success ?: false,
                        error
                    )
                )
            }
        }
    }

    // endregion booking functions

    // region customer functions

    fun getCustomerPaymentInfos(result: MethodChannel.Result) {
        GlobalScope.launch {
            // first is the aggregate AllPaymentInfoResult and second the error.
            val paymentInfosResult = personalizationController?.getCustomerPaymentInfos()

            val paymentInfos: AllPaymentInfoResult? =
                paymentInfosResult?.first
            val error: BelteriaError? = paymentInfosResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertAllPaymentInfoResultToJson(
                        paymentInfos,
                        error
                    )
                )
            }
        }
    }

    fun postCustomerFavourPaymethod(
        favourPaymethodDataAsString: String,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // This follows the same parse-then-call pattern as addBookingOnDemandTrip.
            // FavourPaymethodData is decoded only after the controller check, and a null parse
            // throws, so no answer is sent.
            val favourPaymethodResult = personalizationController?.postCustomerFavourPaymethod(
                FavourPaymethodData.fromJson(
                    favourPaymethodDataAsString
                )!!
            )

            val paymentInfos: FavourPaymethodResult? =
                favourPaymethodResult?.first
            val error: BelteriaError? = favourPaymethodResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertFavourPaymethodResultToJson(
                        paymentInfos,
                        error
                    )
                )
            }
        }
    }

    fun updateUserProfile(userProfileAsJson: String, id: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The body lives in updateUserProfileTask. It takes the connector so it reads the same
            // controller and activity fields as the methods here.
            updateUserProfileTask(
                userProfileAsJson,
                this@PersonalizationLibConnector,
                id,
                result
            )
        }
    }

    fun changePassword(changePasswordDataAsJson: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The body is delegated to changePasswordTask. It parses its JSON before checking the
            // controller, unlike the inline calls above.
            changePasswordTask(
                changePasswordDataAsJson,
                this@PersonalizationLibConnector,
                result
            )
        }
    }

    fun changeUserName(changeUserNameAsJson: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // The body is delegated to changeUserNameTask, which follows the same parse, call and
            // answer order as changePasswordTask.
            changeUserNameTask(
                changeUserNameAsJson,
                this@PersonalizationLibConnector,
                result
            )
        }
    }

    fun changeSecurityQuestion(
        changeSecurityQuestionParameterAsJson: String,
        userPropertyId: String,
        result: MethodChannel.Result
    ) {
        GlobalScope.launch {
            // userPropertyId comes after the connector, matching changeSecurityQuestionTask's
            // parameter order, not the order of this method's own parameters.
            changeSecurityQuestionTask(
                changeSecurityQuestionParameterAsJson,
                this@PersonalizationLibConnector,
                userPropertyId,
                result
            )
        }
    }

    fun postCustomerDeactivate(deactivationDataAsJson: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // DeactivationData is parsed from JSON only when a controller is set. A null parse
            // result makes !! throw inside the coroutine.
            val postCustomerDeactivateResult = personalizationController?.postCustomerDeactivate(
                DeactivationData.fromJson(
                    deactivationDataAsJson
                )!!
            )

            val deactivationResult: DeactivationResult? =
                postCustomerDeactivateResult?.first
            val error: BelteriaError? = postCustomerDeactivateResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertDeactivationResultToJson(
                        deactivationResult,
                        error
                    )
                )
            }
        }
    }

    // endregion customer functions

    fun postCreateProfile(provider: String, idToken: String?, result: MethodChannel.Result) {
        GlobalScope.launch {
            // idToken may be null and is passed through as given. The second element of the pair
            // is handed on as an error code, not as a BelteriaError object.
            val createProfileResult = personalizationController?.postCreateProfile(provider, idToken)
            // statusCode and errorCode keep whatever types the manager returns. No BelteriaError
            // conversion happens here.
            val statusCode = createProfileResult?.first
            val errorCode = createProfileResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertCreateProfileResultToJson(
                        statusCode,
                        errorCode
                    )
                )
            }
        }
    }

    fun refreshProfile(result: MethodChannel.Result) {
        GlobalScope.launch {
            // This reuses the create-profile converter, so Dart receives the same JSON shape for
            // refreshProfile as for postCreateProfile.
            val refreshProfileResult = personalizationController?.refreshProfile()
            val statusCode = refreshProfileResult?.first
            val errorCode = refreshProfileResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertCreateProfileResultToJson(
                        statusCode,
                        errorCode
                    )
                )
            }
        }
    }

    fun postConfirmMarketing(marketingDataAsJson: String, result: MethodChannel.Result) {
        GlobalScope.launch {
            // MarketingData is decoded from JSON inside the safe call, so it is parsed only when a
            // controller exists. A null parse throws.
            val postMarketingDataResult = personalizationController?.postConfirmMarketing(
                MarketingData.fromJson(
                    marketingDataAsJson
                )!!
            )

            val marketingResult: MarketingResult? =
                postMarketingDataResult?.first
            val error: BelteriaError? = postMarketingDataResult?.second

            activity?.runOnUiThread {
                result.success(
                    JsonConverterHelper.convertMarketingResultToJson(
                        marketingResult,
                        error
                    )
                )
            }
        }
    }


}

// The coroutine bodies of PersonalizationLibConnector's profile calls: each parses the JSON sent
// from Dart, calls the controller and answers on the activity's UI thread (with no activity the
// caller gets no answer, as for the connector's other calls). Unparsable JSON throws inside the
// coroutine, as in postCustomerDeactivate.

private val profileJson = Json { ignoreUnknownKeys = true }

internal suspend fun updateUserProfileTask(
    userProfileAsJson: String,
    connector: PersonalizationLibConnector,
    id: String,
    result: MethodChannel.Result,
) {
    // Unlike the fromJson calls elsewhere, decoding uses profileJson, so extra keys from Dart are
    // skipped. Malformed JSON or a missing required field throws a SerializationException.
    // Decoding runs before the controller check, so it happens even with no controller.
    val userProfile = profileJson.decodeFromString<UserProfile>(userProfileAsJson)
    // updateUserProfile returns only an error, not a pair, so convertErrorResultToJson receives it
    // directly. A null here means either the manager returned null or no controller is set.
    val error = connector.personalizationController?.updateUserProfile(id, userProfile)
    connector.activity?.runOnUiThread {
        result.success(JsonConverterHelper.convertErrorResultToJson(error))
    }
}

internal suspend fun changePasswordTask(
    changePasswordDataAsJson: String,
    connector: PersonalizationLibConnector,
    result: MethodChannel.Result,
) {
    // A null from fromJson makes !! throw here, before the controller is consulted.
    val changePasswordData = ChangePasswordData.fromJson(changePasswordDataAsJson)!!
    // The pair's first and second elements go to the converter by position. Both are null when no
    // controller is set.
    val changePasswordResult = connector.personalizationController?.changePassword(changePasswordData)
    connector.activity?.runOnUiThread {
        result.success(
            JsonConverterHelper.convertChangePasswordResultToJson(changePasswordResult?.first, changePasswordResult?.second)
        )
    }
}

internal suspend fun changeUserNameTask(
    changeUserNameAsJson: String,
    connector: PersonalizationLibConnector,
    result: MethodChannel.Result,
) {
    // Parsing comes first, so an unparsable name payload throws even when no controller is set.
    val changeUserNameData = ChangeUserNameData.fromJson(changeUserNameAsJson)!!
    // The pair's elements go to convertChangeUserNameResultToJson in order, first then second.
    val changeUserNameResult = connector.personalizationController?.changeUserName(changeUserNameData)
    connector.activity?.runOnUiThread {
        result.success(
            JsonConverterHelper.convertChangeUserNameResultToJson(changeUserNameResult?.first, changeUserNameResult?.second)
        )
    }
}

internal suspend fun changeSecurityQuestionTask(
    changeSecurityQuestionParameterAsJson: String,
    connector: PersonalizationLibConnector,
    userPropertyId: String,
    result: MethodChannel.Result,
) {
    // As in the other task functions, the parameter is parsed before the controller check, and a
    // null parse throws.
    val parameter = ChangeSecurityQuestionParameter.fromJson(changeSecurityQuestionParameterAsJson)!!
    // The property id is passed first and the parsed parameter second. The manager returns only an
    // error, which is handled as in updateUserProfileTask.
    val error = connector.personalizationController?.changeSecurityQuestion(userPropertyId, parameter)
    connector.activity?.runOnUiThread {
        result.success(JsonConverterHelper.convertErrorResultToJson(error))
    }
}
