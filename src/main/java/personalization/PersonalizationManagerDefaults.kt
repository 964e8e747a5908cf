/*
 * Adds a hasProfile extension on PersonalizationManager that asks for the profile status of an
 * opaque value and reduces it to a yes-or-no LibResult.
 */
package personalization

import app.result.LibResult
import personalization.api.ProfileRequest
import personalization2.PersonalizationManager

object PersonalizationManagerDefaults {


    suspend fun PersonalizationManager.hasProfile(opaqueValue: String): LibResult<Boolean> {
        val result = getProfileStatus(ProfileRequest(opaqueValue))
        // A value takes priority over an error; if neither is set, an exception is thrown instead.
        if (result.value != null) {
            return LibResult.createSucceededResult(response=result.value!!.hasExistingProfile)
        }
        else {
            result.error?.let {
                return LibResult.createFailedResult(it)
            } ?: throw Exception("LibResult should have value or error set!")
        }
    }


}
