/*
 * Stores values by key with a getter and setter pair for each primitive type, plus removal and a
 * membership check. Every getter takes a default value.
 */
package net.belteria.ticketing.util

/**
 * A persistent key-value store for the library's offline data (tokens, tickets, barcodes).
 */
internal interface KeyValueStorage {
    fun remove(key: String)
    fun contains(key: String): Boolean

    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun setBoolean(key: String, value: Boolean)

    fun getFloat(key: String, defaultValue: Float): Float
    fun setFloat(key: String, value: Float)

    fun getDouble(key: String, defaultValue: Double): Double
    fun setDouble(key: String, value: Double)

    fun getInt(key: String, defaultValue: Int): Int
    fun setInt(key: String, value: Int)

    fun getLong(key: String, defaultValue: Long): Long
    fun setLong(key: String, value: Long)

    /**
     * The fallback is empty, so callers may leave it out.
     */
    fun getString(key: String, defaultValue: String = ""): String
    fun setString(key: String, value: String)
}
