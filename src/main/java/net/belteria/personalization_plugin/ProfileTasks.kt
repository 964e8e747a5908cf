package net.belteria.personalization_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.json.Json
import net.belteria.personalization.data.ChangePasswordData
import net.belteria.personalization.data.ChangeSecurityQuestionParameter
import net.belteria.personalization.data.ChangeUserNameData
import net.belteria.personalization.data.UserProfile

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
    val userProfile = profileJson.decodeFromString<UserProfile>(userProfileAsJson)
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
    val changePasswordData = ChangePasswordData.fromJson(changePasswordDataAsJson)!!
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
    val changeUserNameData = ChangeUserNameData.fromJson(changeUserNameAsJson)!!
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
    val parameter = ChangeSecurityQuestionParameter.fromJson(changeSecurityQuestionParameterAsJson)!!
    val error = connector.personalizationController?.changeSecurityQuestion(userPropertyId, parameter)
    connector.activity?.runOnUiThread {
        result.success(JsonConverterHelper.convertErrorResultToJson(error))
    }
}
