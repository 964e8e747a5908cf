/*
 * Collects request fields into one Gson JsonObject through chained calls that each return the same
 * builder, then turns the finished JSON text into Base64 with build.
 */
package de.cydenor.etmo.network

import android.util.Base64
import com.google.gson.JsonObject
import java.util.Date

internal class PayloadBuilder(private val jsonObject: JsonObject = JsonObject()) {

    fun addProperty(property: String, value: String): PayloadBuilder {
        jsonObject.addProperty(property, value)
        return this
    }

    fun addProperty(property: String, value: Number): PayloadBuilder {
        jsonObject.addProperty(property, value)
        return this
    }

    fun addProperty(property: String, value: Boolean): PayloadBuilder {
        jsonObject.addProperty(property, value)
        return this
    }

    fun addProperty(property: String, value: JsonObject): PayloadBuilder {
        jsonObject.add(property, value)
        return this
    }

    fun addTimestamp(): PayloadBuilder {
        // Counts whole seconds since the epoch, so the sub-second part is dropped.
        val timestampInSec = Date().toInstant().epochSecond
        jsonObject.addProperty("timestamp", timestampInSec)
        return this
    }

    fun build(): String {
        // Base64.DEFAULT wraps long output into lines and ends it with a newline, and both stay in
        // the returned string.
        return Base64.encodeToString(jsonObject.toString().toByteArray(), Base64.DEFAULT)
    }
}
