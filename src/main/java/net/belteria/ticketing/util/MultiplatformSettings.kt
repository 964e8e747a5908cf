/*
 * Stores typed key/value settings by handing every read, write, removal and key check to one
 * multiplatform-settings store. Reads pass the caller's default straight through to the store;
 * typed writes go through a shared helper that picks the matching put call from the value's
 * runtime class.
 */
package net.belteria.ticketing.util

import com.russhwolf.settings.Settings

/**
 * Implementation of [KeyValueStorage] using the multiplatform-settings library.
 */
internal class MultiplatformSettings : KeyValueStorage {

    /**
     * One store instance shared by every accessor in this class.
     */
    private val persistentSettings = Settings()

    override fun remove(key: String) {
        persistentSettings.remove(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return persistentSettings.getBoolean(key, defaultValue)
    }

    override fun setBoolean(key: String, value: Boolean) {
        setValue(key, value)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return persistentSettings.getFloat(key, defaultValue)
    }

    override fun setFloat(key: String, value: Float) {
        setValue(key, value)
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return persistentSettings.getDouble(key, defaultValue)
    }

    override fun setDouble(key: String, value: Double) {
        setValue(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return persistentSettings.getInt(key, defaultValue)
    }

    override fun setInt(key: String, value: Int) {
        setValue(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return persistentSettings.getLong(key, defaultValue)
    }

    override fun setLong(key: String, value: Long) {
        setValue(key, value)
    }

    override fun getString(key: String, defaultValue: String): String {
        return persistentSettings.getString(key, defaultValue)
    }

    /**
     * Null removes the key instead of writing; any type outside the six handled ones throws
     * IllegalArgumentException.
     */
    private fun <T : Any> setValue(key: String, value: T?) {
        if (value == null) {
            persistentSettings.remove(key)
        } else {
            // A boxed value reports its Kotlin class, so setInt("k", 3) gives Int::class and lands
            // in putInt.
            val kClass = value::class
            when {
                kClass == Int::class -> persistentSettings.putInt(key, value as Int)
                kClass == Long::class -> persistentSettings.putLong(key, value as Long)
                kClass == String::class -> persistentSettings.putString(key, value as String)
                kClass == Float::class -> persistentSettings.putFloat(key, value as Float)
                kClass == Double::class -> persistentSettings.putDouble(key, value as Double)
                kClass == Boolean::class -> persistentSettings.putBoolean(key, value as Boolean)
                else -> throw IllegalArgumentException("Invalid type!")
            }
        }
    }

    /**
     * Presence check only; it does not tell which type is stored under the key.
     */
    override fun contains(key: String): Boolean {
        return persistentSettings.hasKey(key)
    }

    /**
     * Unlike the other setters, strings are written directly without going through setValue.
     */
    override fun setString(key: String, value: String) {
        persistentSettings.putString(key, value)
    }
}
