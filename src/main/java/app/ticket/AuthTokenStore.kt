/*
 * Stores one session token per configuration as JSON in the user preferences. Every read decodes
 * the stored entry again, because nothing is kept in memory.
 */
package app.ticket

import app.config.Configuration2
import app.device.AppInfo
import app.device.now
import app.logging.TaggedLogger
import kotlinx.serialization.json.Json
import net.belteria.common.util.getUserPreferences

/**
 * Persists the API session token in the preferences.
 **/
class AuthTokenStore(config: Configuration2, AppInfo: AppInfo) {

    /**
     * The preferences come from the app context of the given AppInfo.
     */
    private val prefs = net.belteria.common.util.Context(AppInfo.context_).getUserPreferences()
    /**
     * The fixed prefix plus the configuration's cacheKey gives each configuration its own token
     * entry.
     */
    private val prefsKey = "CiBo.AuthToken." + config.cacheKey
    private val authHeader = TaggedLogger("Authorization");

    /**
     * Returns null when no entry exists or when the stored text fails to decode.
     */
    private fun loadToken(): SessionToken? {
        val serialized = prefs.getString(prefsKey) ?: return null
        return runCatching {
            Json.decodeFromString(SessionToken.serializer(), serialized)
        }.getOrNull()
    }

    fun currentToken(): SessionToken? = loadToken()
    fun hasValidToken(): Boolean {
        val current = loadToken() ?: return false
        // the token stays valid while its expiry is not before now
        return (current.expiresOn.distanceTo(now()) >= 0.0)
    }

    fun hasToken(): Boolean = loadToken() != null

    /**
     * validTo is added to the current time, so it is a duration from now and not an absolute time.
     */
    fun saveToken(validTo: Long, accessToken: String) {
        val token = SessionToken(
            token = accessToken,
            expiresOn = now().plusLong(validTo),
        )
        // The token text is masked in the log.
        authHeader.debug { "LogIn with accessToken \"***\"" }
        val serialized = Json.encodeToString(SessionToken.serializer(), token)
        prefs.setString(prefsKey, serialized)
        // Each change to the preferences is followed by commit.
        prefs.commit()
    }

    fun clearToken() {
        authHeader.debug { "Logout" }
        prefs.remove(prefsKey)
        prefs.commit()
    }
}
