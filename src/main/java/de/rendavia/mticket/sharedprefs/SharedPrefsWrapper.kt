/*
 * Stores and reads typed values in an injected SharedPreferences, using the string from each
 * MobileShopPrefKey's key. Values can be read or written once, or observed as cold Flows that stay
 * subscribed to changes. Each XxxPreferenceAsFlow builds a callbackFlow that registers a change
 * listener, emits the current value at once, then re-reads and emits whenever the matching key
 * changes, and unregisters when collection stops. Writes go through edit() and apply(), so the new
 * value is visible to readers at once and those listeners are triggered. The flows are conflated
 * and their setup runs on coDispatchers.io.
 */
package de.rendavia.mticket.sharedprefs

import android.content.SharedPreferences
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn

/**
 * A wrapper facade which lets you to observe values changes (since the observation is done via a [Flow])
 * and provides an easy API to work with, since the [key] type must be a known [MobileShopPrefKey]
 */
class SharedPrefsWrapper @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val coDispatchers: CoDispatchers
) {

    /**
     * True if any value of any type is stored under the key's string, whichever typed getter would
     * later read it.
     */
    fun containsPreference(key: MobileShopPrefKey): Boolean {
        return sharedPreferences.contains(key.key)
    }

    /**
     * The write is asynchronous, but observers of this key are notified, and their flows then emit
     * the default value they were built with because the entry is gone.
     */
    fun removePreference(key: MobileShopPrefKey) {
        sharedPreferences.edit()
            .remove(key.key)
            .apply()
    }

    /**
     * Return a [Flow] which will emit over time the result of observable [String] value on the
     * [sharedPreferences]
     */
    fun stringPreferenceAsFlow(key: MobileShopPrefKey, defaultValue: String?): Flow<String?> {
        // The key string is captured once so each change event is compared against a plain String.
        val keyName = key.key
        return callbackFlow {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, changedKey ->
                if (changedKey == keyName) {
                    // Re-reads through the wrapped sharedPreferences rather than the listener's
                    // pref argument; changes to other keys emit nothing, and a null changedKey
                    // never matches.
                    trySendBlocking(sharedPreferences.getString(key.key, defaultValue))
                }
            }
            // Registering before the first read means a write that lands between the two still
            // produces an emission instead of being lost.
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            // The first emission is the current value, or defaultValue when the key is absent, so
            // a collector never has to wait for a change to get a value.
            trySendBlocking(sharedPreferences.getString(key.key, defaultValue))
            // Suspends until the collector cancels; the lambda also keeps the local listener
            // referenced for the flow's lifetime, which matters because SharedPreferences holds
            // listeners only weakly.
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .conflate()
            .flowOn(coDispatchers.io)
    }

    /**
     * Synchronous read that returns defaultValue when nothing is stored under the key.
     */
    fun getStringPreference(key: MobileShopPrefKey, defaultValue: String?): String? {
        return sharedPreferences.getString(key.key, defaultValue)
    }

    /**
     * Replaces any earlier value for this key and notifies the flows that observe it.
     */
    fun putStringPreference(key: MobileShopPrefKey, value: String) {
        sharedPreferences.edit()
            .putString(key.key, value)
            .apply()
    }

    /**
     * Return a [Flow] which will emit over time the result of observable [Int] value on the
     * [sharedPreferences]
     */
    fun intPreferenceAsFlow(key: MobileShopPrefKey, defaultValue: Int): Flow<Int?> {
        // With conflate, a slow collector sees only the latest Int: writes of 1, 2 and 3 in quick
        // succession may reach it as 1 and then 3.
        val keyName = key.key
        return callbackFlow {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, changedKey ->
                if (changedKey == keyName) {
                    trySendBlocking(sharedPreferences.getInt(key.key, defaultValue))
                }
            }
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            trySendBlocking(sharedPreferences.getInt(key.key, defaultValue))
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .conflate()
            .flowOn(coDispatchers.io)
    }

    fun getIntPreference(key: MobileShopPrefKey, defaultValue: Int): Int {
        return sharedPreferences.getInt(key.key, defaultValue)
    }

    /**
     * Return a [Flow] which will emit over time the result of observable [Long] value on the
     * [sharedPreferences]
     */
    fun longPreferenceAsFlow(key: MobileShopPrefKey, defaultValue: Long): Flow<Long?> {
        val keyName = key.key
        return callbackFlow {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, changedKey ->
                if (changedKey == keyName) {
                    trySendBlocking(sharedPreferences.getLong(key.key, defaultValue))
                }
            }
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            trySendBlocking(sharedPreferences.getLong(key.key, defaultValue))
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .conflate()
            .flowOn(coDispatchers.io)
    }

    /**
     * On Android, reading a key that was stored with another type throws ClassCastException, so
     * each key must be written and read with one type.
     */
    fun getLongPreference(key: MobileShopPrefKey, defaultValue: Long): Long {
        return sharedPreferences.getLong(key.key, defaultValue)
    }

    fun putLongPreference(key: MobileShopPrefKey, value: Long) {
        sharedPreferences.edit()
            .putLong(key.key, value)
            .apply()
    }

    /**
     * Return a [Flow] which will emit over time the result of observable [Float] value on the
     * [sharedPreferences]
     */
    fun floatPreferenceAsFlow(key: MobileShopPrefKey, defaultValue: Float): Flow<Float?> {
        val keyName = key.key
        return callbackFlow {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, changedKey ->
                if (changedKey == keyName) {
                    trySendBlocking(sharedPreferences.getFloat(key.key, defaultValue))
                }
            }
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            trySendBlocking(sharedPreferences.getFloat(key.key, defaultValue))
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .conflate()
            .flowOn(coDispatchers.io)
    }

    fun getFloatPreference(key: MobileShopPrefKey, defaultValue: Float): Float {
        return sharedPreferences.getFloat(key.key, defaultValue)
    }

    /**
     * Return a [Flow] which will emit over time the result of observable [Boolean] value on the
     * [sharedPreferences]
     */
    fun booleanPreferenceAsFlow(key: MobileShopPrefKey, defaultValue: Boolean): Flow<Boolean?> {
        val keyName = key.key
        return callbackFlow {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, changedKey ->
                if (changedKey == keyName) {
                    trySendBlocking(sharedPreferences.getBoolean(key.key, defaultValue))
                }
            }
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            trySendBlocking(sharedPreferences.getBoolean(key.key, defaultValue))
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .conflate()
            .flowOn(coDispatchers.io)
    }

    fun getBooleanPreference(key: MobileShopPrefKey, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key.key, defaultValue)
    }

    /**
     * As with the other writers, apply() returns before the value is on disk.
     */
    fun putBooleanPreference(key: MobileShopPrefKey, value: Boolean) {
        sharedPreferences.edit()
            .putBoolean(key.key, value)
            .apply()
    }

    /**
     * Generic form of the typed flows: accessor picks the getter and default, e.g. { it.getInt(k,
     * 0) }, and key is compared against each changed key.
     */
    private fun <T> asFlow(key: String, accessor: (SharedPreferences) -> T): Flow<T> =
        callbackFlow<T> {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, changedKey ->
                if (changedKey == key) {
                    // Here the accessor reads from the instance that reported the change, not from
                    // the wrapped field.
                    trySendBlocking(accessor(pref!!))
                }
            }
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            // Initial value comes from the wrapped instance, after registration, for the same
            // reason as in the typed flows.
            trySendBlocking(accessor(sharedPreferences))
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .conflate()
            .flowOn(coDispatchers.io)
}
