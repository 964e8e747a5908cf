/*
 * A key and name pair with an integer type that round-trips through the shared jsonPushParser.
 * Type defaults to 0 when it is absent, and fromJson returns null on any failure.
 */
package net.belteria.push.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import net.belteria.push.util.jsonPushParser

@Serializable
data class SimpleOdv(
    @SerialName("Key")   val key: String,
    @SerialName("Name")  val name: String,
    @SerialName("Type")  val type: Int = 0
){
    fun toJson() : String = jsonPushParser.run { encodeToString(serializer(), this@SimpleOdv) }
    companion object {
        fun fromJson(json: String) : SimpleOdv? = try { jsonPushParser.decodeFromString(serializer(), json) } catch (err:Throwable) { null }
    }
}
