/*
 * Wraps an injected SharedPreferences with typed reads and writes, each keyed by the key string of
 * a MobileShopPrefKey. Every write opens its own editor and saves it with apply, which writes to
 * disk asynchronously. observeString turns changes to one string key into a flow: it registers a
 * change listener, emits the current value, and unregisters the listener when collection ends.
 * Collection runs on the io dispatcher.
 */
package app.prefs

import android.content.SharedPreferences
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

/**
 * Wrapper for getting/setting values in android shared prefs
 */
class SharedPrefs2(
    private val prefs: SharedPreferences,
    private val coDispatchers: CoDispatchers
) {

    fun contains(key: MobileShopPrefKey): Boolean {
        return prefs.contains(key.key)
    }

    fun getString(key: MobileShopPrefKey, default: String?): String? {
        return prefs.getString(key.key, default)
    }

    fun getBoolean(key: MobileShopPrefKey, default: Boolean): Boolean {
        return prefs.getBoolean(key.key, default)
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from an absent key without
     * calling contains.
     */
    fun getLong(key: MobileShopPrefKey): Long {
        return prefs.getLong(key.key, -1)
    }

    fun putString(key: MobileShopPrefKey, value: String) {
        prefs.edit().putString(key.key, value).apply()
    }

    fun putBoolean(key: MobileShopPrefKey, value: Boolean) {
        prefs.edit().putBoolean(key.key, value).apply()
    }

    fun putLong(key: MobileShopPrefKey, value: Long) {
        prefs.edit().putLong(key.key, value).apply()
    }

    fun remove(key: MobileShopPrefKey) {
        prefs.edit().remove(key.key).apply()
    }

    /**
     * Retrieving a string preference as [Flow] that emits the current value and again
     * on each modification of the key.
     *
     * The registered [SharedPreferences.OnSharedPreferenceChangeListener] is removed
     * when the Flow is closed.
     */
    fun observeString(key: MobileShopPrefKey, default: String?): Flow<String?> {
        val prefKeyName = key.key
        // The conflated buffer keeps only the newest value when the collector falls behind.
        return callbackFlow {
            val changeListener =
                SharedPreferences.OnSharedPreferenceChangeListener { _, prefKey ->
                    if (prefKey == prefKeyName) {
                        // The value is read again here instead of being taken from the event, so
                        // the default is emitted once the key has been removed.
                        trySendBlocking(getString(key, default))
                    }
                }
            // The listener is registered before the first emit, so a change made between the two
            // steps still reaches the flow.
            prefs.registerOnSharedPreferenceChangeListener(changeListener)
            trySendBlocking(getString(key, default))
            awaitClose {
                // stop listening once the flow is closed
                prefs.unregisterOnSharedPreferenceChangeListener(changeListener)
            }
        }.buffer(Channel.CONFLATED)
            .flowOn(coDispatchers.io)
    }

}
