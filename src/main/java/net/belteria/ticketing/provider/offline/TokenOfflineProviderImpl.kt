/*
 * Stores one set of login parameters as a JSON string under a single settings key, with read,
 * delete and presence checks on that key.
 */
package net.belteria.ticketing.provider.offline

import net.belteria.ticketing.jsonTicketingParser
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.util.MultiplatformSettings

internal class TokenOfflineProviderImpl : TokenOfflineProvider {

    private val multiplatformSettings = MultiplatformSettings()
    private val loginParametersStorageKey = "loginParametersStorageKey"

    /**
     * Overwrites any earlier parameters stored under the same key.
     */
    override fun saveLoginParameters(loginParameters: LoginParameters) {
        val loginParametersString = jsonTicketingParser.serializersModule.run {
            jsonTicketingParser.encodeToString(
                (LoginParameters.serializer()),
                loginParameters
            )
        }
        multiplatformSettings.setString(loginParametersStorageKey, loginParametersString)
    }

    override fun readLoginParameters(): LoginParameters? {
        // A missing or empty value reads as no login.
        val loginParametersString = multiplatformSettings.getString(loginParametersStorageKey, "")
        return if (loginParametersString.isEmpty()) {
            null
        } else {
            jsonTicketingParser.decodeFromString(
                LoginParameters.serializer(),
                loginParametersString
            )
        }
    }

    override fun deleteToken() {
        // Removes the stored login parameters, the only data this class keeps.
        multiplatformSettings.remove(loginParametersStorageKey)
    }

    override fun hasLoginParameters(): Boolean {
        // Checks the key only, without decoding the stored value.
        return multiplatformSettings.contains(loginParametersStorageKey)
    }
}
