/*
 * Persists one LoginParameters value under a single key in private shared preferences: save writes
 * its JSON, get decodes it again on every call, and clear deletes it.
 */
package net.belteria.personalization.util

import net.belteria.common.util.Context
import net.belteria.personalization.data.LoginParameters

/**
 * Keeps the login parameters of the signed-in user across app starts, as JSON in the app's
 * private preferences.
 */
class PersistentManager(context: Context) {

    private val preferences = context.ctx.getSharedPreferences("net.belteria.personalization", android.content.Context.MODE_PRIVATE)

    fun getLoginParameters(): LoginParameters? =
        preferences.getString(KEY_LOGIN_PARAMETERS, null)?.let {
            // Text that no longer decodes yields null, just as when nothing is stored.
            runCatching { jsonPersonalizationParser.decodeFromString(LoginParameters.serializer(), it) }.getOrNull()
        }

    fun saveLoginParameters(loginParameters: LoginParameters) {
        // apply writes asynchronously, so the call returns before the value reaches disk.
        preferences.edit().putString(KEY_LOGIN_PARAMETERS, loginParameters.toJson()).apply()
    }

    fun clear() {
        preferences.edit().remove(KEY_LOGIN_PARAMETERS).apply()
    }

    private companion object {
        const val KEY_LOGIN_PARAMETERS = "loginParameters"
    }
}
