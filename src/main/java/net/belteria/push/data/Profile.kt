/*
 * A push notification receiver registration that round-trips through JSON using the shared
 * jsonPushParser and capitalised keys such as "ID" and "Reference". Type is written as a bare
 * integer by its own serializer rather than by name. fromJson returns null on any failure instead
 * of throwing.
 */
package net.belteria.push.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import net.belteria.common.http.Base64
import net.belteria.push.util.jsonPushParser

@Serializable
data class Profile(
    @SerialName("ID")               val id  : String? = null,

    @Required
    @SerialName("Type")             val type  : Type = Type.FIREBASE,
    @SerialName("Reference")        val reference  : String,
    @SerialName("Active")           val active  : Boolean,
    @SerialName("GenericMessages")  val genericMessages  : Boolean

) {
    /** The Base64 encoded reference */
    internal val token : String get() = Base64.encode(this@Profile.reference)

    /*******************************************************************************************************
     * JSON
     ******************************************************************************************************/

    fun toJson() : String = jsonPushParser.run { encodeToString(serializer(), this@Profile) }
    companion object {
        /**
         * Catching Throwable means malformed JSON, missing keys and unknown Type ordinals all
         * produce null.
         */
        fun fromJson(json: String) : Profile? = try { jsonPushParser.decodeFromString(serializer(), json) } catch (err:Throwable) { null }
    }

    /** registered type of notification receiver, serialized by its ordinal */
    @Serializable(Type.Companion::class)
    enum class Type {
        /**
         * The declaration order is the wire format: UNSPECIFIED is 0, FIREBASE is 1 and RESTCLIENT
         * is 7. Reordering or inserting constants changes the meaning of stored values.
         */
        UNSPECIFIED,
        FIREBASE,
        APNS,
        WNS,
        EMAIL,
        SMS,
        WEB,
        RESTCLIENT
        ;

        companion object : KSerializer<Type> {
            /**
             * The INT kind tells formats to expect a number, not a string.
             */
            override val descriptor : SerialDescriptor
                    = PrimitiveSerialDescriptor("net.belteria.push.Profile.Type", PrimitiveKind.INT)

            override fun serialize(encoder: Encoder, value: Type) {
                encoder.encodeInt(value.ordinal)
            }

            override fun deserialize(decoder: Decoder): Type {
                val ordinal = decoder.decodeInt()
                // An out-of-range ordinal such as 8 makes first throw NoSuchElementException.
                return Type.values().first { it.ordinal == ordinal }
            }
        }

    }
}
