/*
 * Runs the signed-in user's profile requests through HTTP.Profile, passing the token and
 * MainRequestParameters along and turning each Kotlin Result into the library's shape. Calls that
 * bear a value answer a pair of value and error. updateUserProfile and changeSecurityQuestion
 * answer only the error, where null means success. Apart from the logger the class holds no state,
 * so the calls are independent of each other.
 */
package net.belteria.personalization.util

import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logging
import net.belteria.personalization.data.ChangePasswordData
import net.belteria.personalization.data.ChangePasswordDataResult
import net.belteria.personalization.data.ChangeSecurityQuestionParameter
import net.belteria.personalization.data.ChangeUserNameData
import net.belteria.personalization.data.ChangeUserNameResult
import net.belteria.personalization.data.DeleteUserProfileResponse
import net.belteria.personalization.data.MainRequestParameters
import net.belteria.personalization.data.UserProfile
import net.belteria.personalization.data.UserStatus
import net.belteria.personalization.http.HTTP

/**
 * Profile requests of the logged-in user: read, status, update, delete, user name, password and
 * security question. Each answers its result or the error the request failed with.
 */
class UserProfileManager {

    private val logger = Logging.logger("PersonalizationLib")

    /**
     * Success gives null. A failure is taken to carry an ErrorException, whose BelteriaError is
     * unwrapped, so every request must fail through that type.
     */
    private fun errorOf(result: Result<*>): BelteriaError? =
        if (result.isSuccess) null else (result.exceptionOrNull() as ErrorException).error

    suspend fun startUserProfileRequest(token: String, mainRequestParameters: MainRequestParameters): Pair<UserProfile?, BelteriaError?> {
        logger.trace("UserProfileManager") { "Requesting user profile" }
        val result = HTTP.Profile.getUserProfile(mainRequestParameters, token)
        // On failure, getOrNull makes the first part null while errorOf fills the second; on
        // success the error part is null.
        return Pair(result.getOrNull(), errorOf(result))
    }

    suspend fun startUserStatusRequest(token: String, mainRequestParameters: MainRequestParameters): Pair<UserStatus?, BelteriaError?> {
        logger.trace("UserProfileManager") { "Requesting user status" }
        val result = HTTP.Profile.getUserStatus(mainRequestParameters, token)
        return Pair(result.getOrNull(), errorOf(result))
    }

    /**
     * Besides the token, the user's name and password are handed to the request unchanged; they
     * are not logged.
     */
    suspend fun startDeleteUserProfileRequest(
        name: String,
        password: String,
        token: String,
        mainRequestParameters: MainRequestParameters
    ): Pair<DeleteUserProfileResponse?, BelteriaError?> {
        logger.trace("UserProfileManager") { "Deleting user profile" }
        val result = HTTP.Profile.deleteUserProfile(mainRequestParameters, token, name, password)
        return Pair(result.getOrNull(), errorOf(result))
    }

    suspend fun updateUserProfile(
        token: String,
        id: String,
        userProfile: UserProfile,
        mainRequestParameters: MainRequestParameters
    ): BelteriaError? {
        logger.trace("UserProfileManager") { "Updating user profile" }
        // Only the error comes back and no updated profile is returned, so a caller wanting fresh
        // data must request it again.
        return errorOf(HTTP.Profile.updateUserProfile(mainRequestParameters, token, id, userProfile))
    }

    /**
     * Unlike the reads, the delete and the update, the three change calls below write no trace.
     */
    suspend fun changeUserName(
        token: String,
        changeUserNameData: ChangeUserNameData,
        mainRequestParameters: MainRequestParameters
    ): Pair<ChangeUserNameResult?, BelteriaError?> {
        val result = HTTP.Profile.changeUserName(mainRequestParameters, token, changeUserNameData)
        return Pair(result.getOrNull(), errorOf(result))
    }

    suspend fun changePassword(
        token: String,
        changePasswordData: ChangePasswordData,
        mainRequestParameters: MainRequestParameters
    ): Pair<ChangePasswordDataResult?, BelteriaError?> {
        val result = HTTP.Profile.changePassword(mainRequestParameters, token, changePasswordData)
        return Pair(result.getOrNull(), errorOf(result))
    }

    /**
     * userPropertyId is passed as given; as with updateUserProfile, null means the change went
     * through.
     */
    suspend fun changeSecurityQuestion(
        token: String,
        userPropertyId: String,
        changeSecurityQuestionParameter: ChangeSecurityQuestionParameter,
        mainRequestParameters: MainRequestParameters
    ): BelteriaError? =
        errorOf(HTTP.Profile.changeSecurityQuestion(mainRequestParameters, token, userPropertyId, changeSecurityQuestionParameter))
}
